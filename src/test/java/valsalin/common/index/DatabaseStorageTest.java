/*
 * Checks that index model objects write themselves to a MariaDB database over JDBC. Before each
 * test, a connection is opened from system properties, environment variables or defaults. The
 * schema script is then run statement by statement, and each table it names is emptied. Each test
 * stores a sentence, a whole file's sentences, or an abstract and a coreference, then reads the
 * tables back with rows as pipe-joined strings. The connection is closed after each test.
 */
package valsalin.common.index;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the MariaDB that .ci/run starts; db.url, db.user and db.password (system properties,
 * else the environment variables DB_URL, DB_USER, DB_PASSWORD) override the defaults it creates.
 */
class DatabaseStorageTest {

    /**
     * The system property wins, the environment variable is its fallback, and def is used only
     * when both are absent.
     */
    static String setting(String name, String env, String def) {
        String value = System.getProperty(name, System.getenv(env));
        return value != null ? value : def;
    }

    Connection con;

    @BeforeEach
    void applySchema() throws Exception {
        con = DriverManager.getConnection(setting("db.url", "DB_URL", "jdbc:mariadb://localhost:3306/annotator_test"),
                setting("db.user", "DB_USER", "annotator"), setting("db.password", "DB_PASSWORD", "annotator"));
        String schema;
        try (InputStream in = getClass().getResourceAsStream("/db/schema.sql")) {
            // Whole-line SQL comments are removed first, so a semicolon inside a comment cannot
            // cut a statement apart.
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        }
        try (Statement st = con.createStatement()) {
            // Each statement ends at a semicolon; blank pieces, such as whitespace after the last
            // one, are skipped.
            for (String sql : schema.split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                    // The table name is the word after "exists". For "create table if not exists
                    // sentence_info (...)" this gives "delete from sentence_info", so every test
                    // starts with empty tables even when they already existed.
                    st.execute("delete from " + sql.replaceAll("(?s).*exists\\s+(\\w+).*", "$1"));
                }
            }
        }
    }

    @AfterEach
    void close() throws Exception {
        con.close();
    }

    /**
     * Each row becomes its columns joined by "|". A SQL null arrives from getString as null and is
     * appended as the text "null", as abstract_info's notes shows.
     */
    List<String> rows(String sql) throws Exception {
        List<String> out = new ArrayList<>();
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                out.add(row.toString());
            }
        }
        return out;
    }

    @Test
    void aSentenceIsStoredWithItsTextsLabelsFramesSlotsAndEntities() throws Exception {
        SentenceInfo si = new FileInfo(IndexModelTest.SAMPLE).getDiList().get(0).getSiList().get(0);
        // 9 is the file info id the sentence is stored under, and getId is asked with the same 9
        // to find the stored row's id.
        si.toDB(con, 9);
        int siId = si.getId(con, 9);
        assertEquals(List.of(siId + "|0|9|0|2|Binding|bind.v|check the direction"),
                rows("select id, doc_idx, file_info_id, sent_idx, place_idx, frame, lu, descr from sentence_info"));
        assertEquals(List.of(siId + "|pt|0", siId + "|text|0"), rows("select si_id, type, idx from text_info order by type"));
        assertEquals(List.of(siId + "|Agent|0|17"), rows("select si_id, fe, start, end from label_info"));
        IEFrameInfo frame = si.getIeFrameList().get(0);
        assertEquals(List.of(frame.getId(con, siId) + "|" + siId + "|projection"), rows("select id, si_id, nom from ie_frame"));
        assertEquals(List.of(frame.getId(con, siId) + "|visual cortex|subj", frame.getId(con, siId) + "|lateral geniculate nucleus|obj"),
                rows("select ie_frame_id, value, gf_type from ie_frame_slot order by id"));
        // Rows are compared in id order, which is the order the sentence's three entities were
        // written.
        assertEquals(List.of(siId + "|structure|4|17|human", siId + "|structure|34|60|human", siId + "|protein|42|52|incorrect"),
                rows("select si_id, type, start, end, status from named_entity order by id"));
    }

    @Test
    void sentencesOfAWholeFileGetTheirOwnRows() throws Exception {
        IndexXmlIterator it = new IndexXmlIterator(IndexModelTest.SAMPLE);
        Set<Integer> ids = new HashSet<>();
        while (it.hasNextSI()) {
            SentenceInfo si = it.nextSI();
            si.toDB(con, 1);
            ids.add(si.getId(con, 1));
        }
        // Three distinct ids mean each of the sample's three sentences got its own row. Each
        // sentence stores a text and a pt entry, hence 6 text_info rows over 3 sentences.
        assertEquals(3, ids.size());
        assertEquals(List.of("3|6"), rows("select count(distinct si_id), count(*) from text_info"));
    }

    @Test
    void anAbstractAndACoreferenceAreStoredUnderTheirDocument() throws Exception {
        AbstractInfo ai = new AbstractInfo();
        ai.addSentence(new AbstractInfo.AbsSentence(0, "First."));
        ai.addSentence(new AbstractInfo.AbsSentence("Second."));
        ai.toDB(con, 5);
        assertEquals(List.of("5|null"), rows("select di_id, notes from abstract_info"));
        // The second sentence, built without an index, is stored with tidx -1.
        assertEquals(List.of("5|0|First.", "5|-1|Second."), rows("select di_id, tidx, sentence from ab_sent_info order by id"));

        CorefInfo ci = new CorefInfo(3);
        ci.setAnaphor(new CorefPartInfo("0", "1", "0", "2", "black", "red", "It"));
        ci.setAntecedent(new CorefPartInfo("0", "0", "4", "17", "black", "red", "visual cortex"));
        ci.toDB(con, 5);
        int ciId = ci.getId(con, 5);
        assertEquals(List.of(ciId + "|5|3"), rows("select id, di_id, idx from coref_info"));
        assertEquals(List.of(ciId + "|anaphor|1|0|2|It", ciId + "|antecedent|0|4|17|visual cortex"),
                rows("select ci_id, type, sentence_idx, start, end, text_st from coref_part_info order by id"));
        // A coreference never stored under document 5 gets -1 from getId.
        assertEquals(-1, new CorefInfo(8).getId(con, 5));
    }
}

package valsalin.util;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class GenUtils {

    public static Element loadXML(String file) throws Exception {
        return new SAXBuilder().build(new File(file)).getRootElement();
    }

    /** Text of the comment put at the top of a written file: which class wrote it, and when. */
    public static String prepCreatorComment(String className) {
        return "Created by " + className + " on " + new Date();
    }

    /** Closes the statement, ignoring a null one and any error. */
    public static void close(PreparedStatement pst) {
        if (pst != null) {
            try {
                pst.close();
            } catch (SQLException x) {
                // nothing to do
            }
        }
    }
}

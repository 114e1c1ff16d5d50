/*
 * Shows a labelled text field with a "..." button that opens a file chooser and writes the chosen
 * absolute path into the field. The chooser starts in the directory named by the field, in its
 * parent, or in the user's home. Its selection mode comes from type, or from dirOnly when type is
 * not positive. After a selection it fires a "value" property change through the inherited support
 * object.
 */
package telvabex.common;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

public class FileNameValueField extends NameValueField implements ActionListener {

	protected JButton browseButton;

	protected boolean dirOnly;

	protected JFileChooser fileChooser;

	/**
	 * Stays -1 when the boolean constructor is used, which makes actionPerformed use dirOnly
	 * instead.
	 */
	protected int type = -1;

	protected FileFilter fileFilter;

	public static final int FILE_ONLY = 1;

	public static final int DIR_ONLY = 2;

	public static final int BOTH_FILE_AND_DIR = 3;

	private static final long serialVersionUID = -2212011267873207416L;

	public FileNameValueField(String fieldLabel, int fieldSize, int type,
			FileFilter fileFilter) {
		super(fieldLabel, fieldSize);
		this.type = type;
		this.fileFilter = fileFilter;
	}

	public FileNameValueField(String fieldLabel, int fieldSize, int type) {
		this(fieldLabel, fieldSize, type, null);
	}

	public FileNameValueField(String fieldLabel, int fieldSize) {
		this(fieldLabel, fieldSize, FILE_ONLY, null);
	}

	public FileNameValueField(String fieldLabel, int fieldSize, boolean dirOnly) {
		super(fieldLabel, fieldSize);
		this.dirOnly = dirOnly;
	}

	/**
	 * Runs from the superclass constructor, before this class's field initializers and constructor
	 * body. Any field set here must have no initializer, or it would be overwritten, and type,
	 * fileFilter and dirOnly are not yet set at this point.
	 */
	protected void init(String fieldLabel, int fieldSize) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		if (fieldLabel != null) {
			name = new JLabel(fieldLabel, SwingConstants.LEFT);
			add(name);
			add(Box.createHorizontalGlue());
		}
		value = new JTextField(fieldSize > 0 ? fieldSize : 10);
		browseButton = new JButton("...");
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(value);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(browseButton);
		browseButton.addActionListener(this);
		add(panel);
	}

	public void setDirOnly(boolean newDirOnly) {
		this.dirOnly = newDirOnly;
	}

	public boolean isDirOnly() {
		return dirOnly;
	}

	public int getType() {
		return type;
	}

	public void actionPerformed(ActionEvent e) {
		File f;
		String curDir = getValue();
		// Example: "/tmp/a.txt" with an existing /tmp starts the chooser in /tmp; a value whose
		// parent is missing or is not a directory falls back to user.home.
		if (curDir != null && curDir.trim().length() > 0) {
			f = new File(curDir);
			if (!f.isDirectory()) {
				curDir = f.getParent();
				f = curDir != null ? new File(curDir) : null;
				if (f == null || !f.isDirectory()) {
					curDir = System.getProperty("user.home");
				}
			}
		} else {
			curDir = System.getProperty("user.home");
		}
		// The chooser is created once and reused, so the filter and mode set below carry over
		// between openings.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
		fileChooser.setCurrentDirectory(new File(curDir));
		if (fileFilter != null) {
			fileChooser.setFileFilter(fileFilter);
			// Once a filter is given, the accept-all choice is removed from the chooser.
			fileChooser.setAcceptAllFileFilterUsed(false);
		}
		if (getType() > 0) {
			switch (getType()) {
			case FILE_ONLY:
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				break;
			case DIR_ONLY:
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				break;
			case BOTH_FILE_AND_DIR:
				fileChooser
						.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				break;
			// A positive type outside the three constants keeps whatever mode the chooser already
			// has.
			default:
				break;
			}
		} else {
			if (isDirOnly()) {
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			} else {
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			}
		}
		int returnValue = fileChooser.showOpenDialog(this);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			setValue(fileChooser.getSelectedFile().getAbsolutePath());
			// A null old value makes the event fire even when the path is unchanged; listeners
			// receive it because NameValueField also registers them with pcs.
			pcs.firePropertyChange("value", null, getValue());
		}
	}

}

/*
 * Builds a small window that shows the target folder and an Install button, and starts a new
 * MCInstaller through execute() when the button is pressed.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The installer's window: says where XRay goes and starts MCInstaller, whose done() disposes it.
 */
public class XRayInstallerGUI extends JFrame {
	public XRayInstallerGUI() {
		super("XRay Installer");
		// Closing the window before installing ends the program.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		JLabel where = new JLabel("Installs 1.7.2-XRay into " + XRayInstaller.mcDir);
		where.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		final JButton install = new JButton("Install");
		install.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disabled before starting, so a second click cannot launch another install while
				// one runs; nothing here enables it again.
				install.setEnabled(false);
				new MCInstaller().execute();
			}
		});
		
		add(where, BorderLayout.CENTER);
		add(install, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}
}

/*
 * Entry point that prepares the shared static state for the installer. It reads the bundled
 * install.txt list into modFiles and checks that each listed resource is present. It then locates
 * the game directory, derives the input and output jar and JSON paths, and shows the GUI on the
 * event thread. MCInstaller reads these public statics and changes modFiles, so they must be set
 * before the worker starts. A missing resource or missing input ends the process with exit code 1
 * after an error dialog.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class XRayInstaller  {
	public static XRayInstallerGUI mainFrame;
	public static File mcDir;
	public static File inJar, inJson;
	public static File outJar, outJson;
	
	/**
	 * Each name is both a resource path relative to this class's package and a jar entry name;
	 * duplicate lines collapse into one.
	 */
	public static HashSet<String> modFiles = new HashSet<String>();
	
	public static void main(String[] args) {	
		setLookAndFeel("Nimbus");
		 
		// Populate files to MOD 
		try {
			// A missing list yields null, and building the reader on it then throws, so the catch
			// below reports the corruption.
			InputStream install = XRayInstaller.class.getResourceAsStream("install.txt");
			BufferedReader installreader = new BufferedReader(new InputStreamReader(install));

			for (String line; (line = installreader.readLine()) != null;) {
				line = line.trim();
				// Surrounding whitespace is trimmed and blank lines are skipped, so padding in the
				// list does not create bogus names.
				if (line.isEmpty()) continue;
				modFiles.add(line);
			}
			installreader.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "XRayInstaller corrupt!", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		
		// Check existence
		for (String s : modFiles) {
			if (XRayInstaller.class.getResource(s) == null) {
				JOptionPane.showMessageDialog(null, "XRayInstaller corrupt!", "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
		
		
		// Get user's .minecraft
		mcDir = getMCDirectory();
		inJar = new File(mcDir, "versions/1.7.2/1.7.2.jar");
		inJson = new File(mcDir, "versions/1.7.2/1.7.2.json");
		outJar = new File(mcDir, "versions/1.7.2-XRay/1.7.2-XRay.jar");
		outJson = new File(mcDir, "versions/1.7.2-XRay/1.7.2-XRay.json");
		// Only the inputs are checked; existing output files are later overwritten.
		if (!inJar.exists() || !inJson.exists()) {
			JOptionPane.showMessageDialog(null, "Could not find Minecraft 1.7.2!", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		// The jar and the JSON share one parent folder, so a single mkdirs covers both outputs.
		outJar.getParentFile().mkdirs();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					mainFrame = new XRayInstallerGUI();
					mainFrame.setVisible(true);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static File getMCDirectory() {
		String osName = System.getProperty("os.name").toLowerCase();
		String userHome = System.getProperty("user.home", ".");
		
		File workingDirectory;
		if (osName.contains("win")) {
			String applicationData = System.getenv("APPDATA");
			// When APPDATA is unset, the user's home directory is used instead.
			String folder = (applicationData != null) ? applicationData : userHome;

			workingDirectory = new File(folder, ".minecraft/");
		} else if (osName.contains("mac")) {
			workingDirectory = new File(userHome, "Library/Application Support/minecraft");
		} else if (osName.contains("linux") || osName.contains("unix")) {
			workingDirectory = new File(userHome, ".minecraft/");
		} else {
			workingDirectory = new File(userHome, "minecraft/");
		}
		return workingDirectory;
	}
	
	private static void setLookAndFeel(String laf) {
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				// Matching is by display name; if no such look and feel exists or setting it
				// fails, the default stays silently.
				if (laf.equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Copies in 4096-byte chunks until read returns -1 and returns the total byte count. It closes
	 * neither stream, so MCInstaller can keep writing further entries to the same jar output.
	 */
	public static long copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[4096];
		long count = 0;
		int n = 0;
		
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}
}

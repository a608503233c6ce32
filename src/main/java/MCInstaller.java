/*
 * Runs the installation off the event thread. doInBackground first rewrites the input jar into the
 * output jar and then copies the version JSON. While rewriting the jar, each entry named in the
 * shared modFiles set is replaced with the bundled resource of that name. Copying the JSON renames
 * the version id. done hides the frame, reports success or offers to copy the stack trace to the
 * clipboard, and disposes the frame. XRayInstaller.main must fill modFiles and the four file paths
 * before this worker runs, and PatchClassFiles removes names from modFiles as it goes.
 */
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class MCInstaller extends SwingWorker<Void, Void> {
	
	@Override
	protected Void doInBackground() throws Exception {
		// *****ModJar*****
		PatchClassFiles();
		// *****ModJar*****
		
		// *****ModJson*****
		CreateNewJson();
		// *****ModJson*****
		
		return null;
	}

	@Override
	protected void done() {
		XRayInstaller.mainFrame.setVisible(false);
		
		try {
			get();
			JOptionPane.showMessageDialog(XRayInstaller.mainFrame, "XRay installed successfully!");
		} catch (Exception e) {
			Object[] options = { "COPY ERROR DETAILS TO CLIPBOARD", "EXIT" };
			int opt = JOptionPane.showOptionDialog(XRayInstaller.mainFrame, "There has been an error :(", "Error", JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE, null, options, options[1]);		
			
			// opt is the index of the chosen button; closing the dialog returns -1, which skips
			// copying just like EXIT.
			if (opt == 0) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				
				StringSelection stringSelection = new StringSelection(sw.toString());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(stringSelection, null);
			}
		} finally {
			// Disposal happens whatever the outcome, closing the installer window.
			XRayInstaller.mainFrame.dispose();
		}
	}
	
	private void PatchClassFiles() throws Exception {
		JarFile mcJarIn = null;
		JarOutputStream mcJarOut = null;
		
		try {
			mcJarIn = new JarFile(XRayInstaller.inJar);
			mcJarOut = new JarOutputStream(new FileOutputStream(XRayInstaller.outJar));
			
			Enumeration<JarEntry> jarEntries = mcJarIn.entries();
			while (jarEntries.hasMoreElements()) {
				JarEntry entry = jarEntries.nextElement();
				// Every META-INF entry, including any manifest or signature files, is dropped, so
				// no signatures describing the original classes are carried into the rewritten
				// jar.
				if (entry.getName().startsWith("META-INF/")) continue;
				if (XRayInstaller.modFiles.contains(entry.getName())) {
					// Removing each matched name leaves only the names absent from the input jar
					// in the set, and the loop after this one adds those.
					XRayInstaller.modFiles.remove(entry.getName());
					
					mcJarOut.putNextEntry(new JarEntry(entry.getName()));
					// The entry name is resolved as a resource relative to XRayInstaller's
					// package; main has already checked that each listed resource exists.
					try (InputStream mod = XRayInstaller.class.getResourceAsStream(entry.getName())) {
						XRayInstaller.copyStream(mod, mcJarOut);
					}
				} else { // Copy orig file
					mcJarOut.putNextEntry(new JarEntry(entry.getName()));
					XRayInstaller.copyStream(mcJarIn.getInputStream(entry), mcJarOut);
				}
			}
			// In case we're missing some files
			for (String s : XRayInstaller.modFiles) {
				mcJarOut.putNextEntry(new JarEntry(s));
				try (InputStream mod = XRayInstaller.class.getResourceAsStream(s)) {
					XRayInstaller.copyStream(mod, mcJarOut);
				}
			}
		} finally {
			if (mcJarIn != null) mcJarIn.close();
			if (mcJarOut != null) mcJarOut.close();
		}
	}
	
	private void CreateNewJson() throws Exception {
		BufferedReader in = null;
		BufferedWriter out = null;
		
		try {
			in = new BufferedReader(new FileReader(XRayInstaller.inJson));
			out = new BufferedWriter(new FileWriter(XRayInstaller.outJson));
			
			// Every line is written back with a plain newline, whatever line endings the input
			// used.
			for (String line; (line = in.readLine()) != null;) {
				// Only this exact spacing matches, so a line such as "id": "1.7.2", becomes "id":
				// "1.7.2-XRay", and all other text passes through unchanged.
				line = line.replace("\"id\": \"1.7.2\"", "\"id\": \"1.7.2-XRay\"");
				out.write(line);
				out.write('\n');
			}
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
		}
	}
}

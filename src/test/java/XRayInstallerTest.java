/*
 * Tests the installer against a temporary home folder. One test builds a fake 1.7.2 jar and json
 * under .minecraft, runs main and then the install work, and checks the patched output. Another
 * expects an IOException when the jar is missing, and a third checks the Minecraft folder chosen
 * for each OS name.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XRayInstallerTest {
	static {
		// No window is made; main's start-up runs as it does for a user.
		System.setProperty("java.awt.headless", "true");
	}
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	@Test
	public void installPatchesJarAndJson() throws Exception {
		File version = tmp.newFolder(".minecraft", "versions", "1.7.2");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(version, "1.7.2.jar")));
		for (String name : new String[] { "META-INF/MANIFEST.MF", "META-INF/SIGNER.SF", "a.class", "b.class" }) {
			jar.putNextEntry(new JarEntry(name));
			jar.write(("original " + name).getBytes());
		}
		jar.close();
		// CRLF line endings here let the final assertion check that the rewritten json uses LF,
		// ends with a newline and carries the new id.
		Files.write(new File(version, "1.7.2.json").toPath(), "{\r\n  \"id\": \"1.7.2\",\r\n  \"type\": \"release\"\r\n}".getBytes());
		
		// The Minecraft folder is derived from user.home, as the OS test shows, so it must point
		// at the temporary folder before main runs.
		System.setProperty("user.home", tmp.getRoot().getPath());
		XRayInstaller.main(new String[0]);
		// Called directly rather than through execute(), so the work runs on this thread and its
		// exceptions reach the test.
		new MCInstaller().doInBackground();
		
		JarFile out = new JarFile(XRayInstaller.outJar);
		// a.class must be replaced by the bundled copy and XRay.class added, while b.class keeps
		// its original bytes and every META-INF entry is dropped.
		assertArrayEquals(bundled("a.class"), out.getInputStream(out.getEntry("a.class")).readAllBytes());
		assertArrayEquals(bundled("XRay.class"), out.getInputStream(out.getEntry("XRay.class")).readAllBytes());
		assertEquals("original b.class", new String(out.getInputStream(out.getEntry("b.class")).readAllBytes()));
		assertNull(out.getEntry("META-INF/MANIFEST.MF"));
		assertNull(out.getEntry("META-INF/SIGNER.SF"));
		out.close();
		assertEquals("{\n  \"id\": \"1.7.2-XRay\",\n  \"type\": \"release\"\n}\n", new String(Files.readAllBytes(XRayInstaller.outJson.toPath())));
	}
	
	@Test(expected = IOException.class)
	public void installFailsWithoutJar() throws Exception {
		// The jar at this path is never created, so opening it makes the install fail.
		XRayInstaller.inJar = new File(tmp.getRoot(), "1.7.2.jar");
		new MCInstaller().doInBackground();
	}
	
	@Test
	public void mcDirectoryFollowsOs() {
		// The Windows expectation holds only when APPDATA is unset, so the test is skipped
		// otherwise.
		Assume.assumeTrue(System.getenv("APPDATA") == null);
		String os = System.getProperty("os.name");
		System.setProperty("user.home", "/u");
		try {
			// SunOS falls to a plain minecraft folder without the leading dot.
			String[][] cases = { { "Windows 10", "/u/.minecraft" }, { "Mac OS X", "/u/Library/Application Support/minecraft" },
					{ "Linux", "/u/.minecraft" }, { "SunOS", "/u/minecraft" } };
			for (String[] c : cases) {
				System.setProperty("os.name", c[0]);
				assertEquals(c[0], new File(c[1]), XRayInstaller.getMCDirectory());
			}
		} finally {
			System.setProperty("os.name", os);
		}
	}
	
	private static byte[] bundled(String name) throws IOException {
		return XRayInstaller.class.getResourceAsStream(name).readAllBytes();
	}
}

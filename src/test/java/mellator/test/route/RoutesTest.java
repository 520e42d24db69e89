/*
 * Runs the Routes class in a Camel context against real files under /data/test, then checks where
 * the files ended up and what was printed. It writes a well-formed ISO-8859-1 XML file, a
 * truncated one and an .xml file, and captures output while polling.
 */
package mellator.test.route;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.camel.impl.DefaultCamelContext;
import org.junit.Test;

public class RoutesTest {

    @Test
    public void movesFileToDoneOrErrorAndLeavesOthers() throws Exception {
	final Path dir = Files.createDirectories(Path.of("/data/test"));
	// A nanoTime prefix gives each run new file names, so files left by earlier runs do not count.
	final String name = System.nanoTime() + ".ready_for_processing";
	final Path done = dir.resolve("done/" + name), error = dir.resolve("error/bad" + name), other = dir.resolve(name + ".xml");
	Files.writeString(dir.resolve(name), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
		+ "<r><data>abc</data><data>åäö</data><data>q</data></r>", ISO_8859_1);
	Files.writeString(dir.resolve("bad" + name), "<r>");
	Files.writeString(other, "");
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream stdout = System.out, stderr = System.err;
	System.setOut(new PrintStream(out, true, "UTF-8"));
	// Standard error goes into the same buffer, so error log lines are captured too.
	System.setErr(System.out);
	final DefaultCamelContext context = new DefaultCamelContext();
	context.addRoutes(new Routes());
	context.start();
	// Checks every 100 ms, at most 200 times (about 20 seconds), and stops once both moved files
	// exist.
	for (int i = 0; i < 200 && !(Files.exists(done) && Files.exists(error)); i++) {
		Thread.sleep(100);
	}
	context.stop();
	System.setOut(stdout);
	System.setErr(stderr);
	final String printed = out.toString("UTF-8");
	// deleteIfExists returns true only if the .xml file was still in place, showing the routes
	// left it alone.
	assertTrue(printed, Files.exists(done) && Files.exists(error) && Files.deleteIfExists(other));
	assertTrue(printed, printed.contains("Found 'abc'") && printed.contains("Found 'åäö'")
		&& printed.contains("No match detected for data: q") && printed.contains("ERROR camel-test - Unexpected exception!!!"));
    }
}

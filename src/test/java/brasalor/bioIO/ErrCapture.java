package brasalor.bioIO;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.function.ThrowingRunnable;

/**
 * Runs code of the tests and returns what it printed to standard error, line breaks as '\n'.
 */
public class ErrCapture {

	public static String of(ThrowingRunnable code) throws Throwable
	{
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream oldErr = System.err;
		System.setErr(new PrintStream(err, true));
		try
		{
			code.run();
		}
		finally
		{
			System.setErr(oldErr);
		}
		return err.toString().replace("\r", "");
	}
}

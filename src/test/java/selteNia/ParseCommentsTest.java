/*
 * Tests ParseComments by writing a model file and a repository file into a temporary directory and
 * capturing what the constructor prints. The expansion tests check how each "///" model line
 * becomes a component block: the numeric suffix, the parameter substitution and the choice of
 * repository entry. The remaining tests call isParam directly and check that a missing model file
 * produces no output.
 */
package selteNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParseCommentsTest {

	@TempDir
	Path dir;

	/**
	 * Writes the model only when it is non-null, so passing null leaves model.txt absent.
	 * System.out is restored in finally even if parsing throws.
	 */
	private String run(String model, String repo) throws IOException {
		Path modelPath = dir.resolve("model.txt");
		Path repoPath = dir.resolve("repo.txt");
		if (model != null)
			Files.writeString(modelPath, model);
		Files.writeString(repoPath, repo);
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			new ParseComments(modelPath.toString(), repoPath.toString());
		} finally {
			System.setOut(original);
		}
		// Normalising the platform line separator to "\n" lets the expected strings match on any
		// OS.
		return captured.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	void expandsEachComponentOfTheModel() throws IOException {
		// The plain line is ignored. For "-1 : Copy_Branch(pr1,pr2)", p1 and p2 become pr1 and
		// pr2, each printed as 0.5, and "-1" is appended to the name and to x and y.
		String out = run("plain line\n/// -1 : Copy_Branch(pr1,pr2)\n/// 7 : Gain(k)\n",
				"Copy_Branch(p1,p2):x=p1+p2,y=x*p2;\nGain(g):out=log(g)*2;\n");
		assertEquals("%---- Component Copy_Branch-1 ----\n"
				+ "%---- parameter values ----\n"
				+ "pr1 = 0.5;\n"
				+ "pr2 = 0.5;\n"
				+ "%---- Component Formula ----\n"
				+ "x-1 =  pr1+pr2;\n"
				+ "y-1 =  x-1*pr2;\n"
				+ "%------------------------------------------------\n"
				+ "%---- Component Gain7 ----\n"
				+ "%---- parameter values ----\n"
				+ "k = 0.5;\n"
				+ "%---- Component Formula ----\n"
				+ "out7 =  log(k)*2;\n"
				+ "%------------------------------------------------\n", out);
	}

	@Test
	void takesTheEntryWithAsManyArgumentsAndReadsItUpToItsSemicolon() throws IOException {
		// Three C entries exist, but only the two-argument one is used, and it is read across its
		// line break until its semicolon.
		String out = run("/// 1 : C(a,b)\n",
				"C(p):x=p;\nC(p,q):x=p*q,\ny=q-x;\nC(p,q,r):x=r;\n");
		assertTrue(out.contains("x1 =  a*b;\ny1 =  b-x1;\n"), out);
		assertFalse(out.contains("x1 =  a;"), out);
	}

	@Test
	void isParamMatchesOnlyAWholeIdentifierAtTheStart() throws IOException {
		// An empty model file gives a parser that prints nothing, so only isParam is exercised.
		ParseComments parser = new ParseComments(Files.createFile(dir.resolve("empty")).toString(), "");
		assertTrue(parser.isParam("p", "p"));
		assertTrue(parser.isParam("p", "p+1"));
		assertFalse(parser.isParam("p", "p2"));
		assertFalse(parser.isParam("p", "p_a"));
		assertFalse(parser.isParam("p", "q+p"));
		assertFalse(parser.isParam("pq", "p"));
	}

	@Test
	void missingModelFilePrintsNothing() throws IOException {
		assertEquals("", run(null, "C(p):x=p;\n"));
	}
}

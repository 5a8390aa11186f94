package edu.mit.csail.sdg.moolloy.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import junit.framework.TestCase;

public class XLS2RSFTest extends TestCase {

	private static String print(HSSFSheet sheet) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush puts everything printed into the buffer, and the finally block restores the
		// stream even when printing throws.
		System.setOut(new PrintStream(out, true));
		try {
			if (sheet == null) {
				XLS2RSF.main(new String[0]);
			} else {
				XLS2RSF.printSheet(sheet.getSheetName(), sheet);
			}
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	private static void row(HSSFSheet sheet, int i, Object... cells) {
		HSSFRow r = sheet.createRow(i);
		for (int k = 0; k < cells.length; k++) {
			if (cells[k] instanceof String) {
				r.createCell(k).setCellValue((String) cells[k]);
			} else if (cells[k] instanceof Boolean) {
				r.createCell(k).setCellValue((Boolean) cells[k]);
			} else {
				// Any other cell must be a Double; anything else fails the cast.
				r.createCell(k).setCellValue((Double) cells[k]);
			}
		}
	}

	/** The shipped testInput.xls, read from the working directory (the repository root). */
	public void testMain() {
		assertEquals("Costs<A,A,0.0>\nCosts<A,B,2.0>\nCosts<B,A,3.0>\nCosts<B,B,0.0>\n", print(null));
	}

	/**
	 * The table runs from the header to its last row, or to the first row that does not start
	 * with a name or holds nothing else; a row of another width or with text values throws.
	 * A boolean value prints as true or false.
	 */
	public void testSheet() {
		HSSFSheet used = new HSSFWorkbook().createSheet("Used");
		// The header's first cell is empty; the other cells name the columns used in the output.
		row(used, 0, "", "X");
		row(used, 1, "A", true);
		assertEquals("Used<A,X,true>\n", print(used));
		HSSFSheet s = new HSSFWorkbook().createSheet("Cost");
		row(s, 0, "", "X", "Y");
		row(s, 1, "A", 1.0, 2.0);
		assertEquals("Cost<A,X,1.0>\nCost<A,Y,2.0>\n", print(s));
		row(s, 2, "B", 3.0, 4.0);
		// "note" starts with a name but holds nothing else, so the table ends at row 2 and row 4
		// is never read.
		row(s, 3, "note");
		row(s, 4, "C", 5.0, 6.0);
		assertEquals("Cost<A,X,1.0>\nCost<A,Y,2.0>\nCost<B,X,3.0>\nCost<B,Y,4.0>\n", print(s));
		// Row 3 now has two cells against the header's three, so it no longer ends the table and
		// throws instead.
		row(s, 3, "C", 5.0);
		try {
			print(s);
			fail();
		} catch (RuntimeException e) {
			assertEquals("The row and firstRow should have the same size.", e.getMessage());
		}
		// A text value in a data row throws even when the width matches.
		row(s, 3, "C", 5.0, "six");
		try {
			print(s);
			fail();
		} catch (RuntimeException e) {
			assertEquals("The row must contain numbers, formulas, or bools.", e.getMessage());
		}
	}
}

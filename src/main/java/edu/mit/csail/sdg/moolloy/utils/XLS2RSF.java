/*
 * Turns every sheet of the workbook testInput.xls into relation tuples printed to standard output,
 * one line per data cell in the form sheetName<rowHeader,columnHeader,value>. main loads the
 * workbook and hands each sheet to printSheet. printSheet treats the sheet's first row as column
 * headers, asks getLastRow where the data block ends, and passes each data row to printRow.
 * printRow first runs testRow, which prints the sheet and row and throws a RuntimeException when
 * the header column, the cell types or the row widths break this layout, so output stops at the
 * first bad row.
 */
package edu.mit.csail.sdg.moolloy.utils;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class XLS2RSF {

	/**
	 * Identify the last row we should examine for the given sheet.
	 * 
	 * @param sheet
	 * @return int This the the row number (actually the index for this query).
	 */
	public static int getLastRow(HSSFSheet sheet) {
		// Counts the consecutive rows after the header that exist, start with a string cell and
		// end past column 0, stopping at the first row that fails. For example, a header at 0 with
		// rows 1 to 3 valid and row 4 missing gives 0 + 3 = 3, the last index printSheet visits.
		int firstRow = sheet.getFirstRowNum();
		int lastRow = sheet.getLastRowNum();
		int rows = 0;
		for (int j=firstRow+1; j<=lastRow; j++) {
			if (sheet.getRow(j) == null) {
				break;
			} else if (sheet.getRow(j).getCell(0).getCellType() != HSSFCell.CELL_TYPE_STRING || sheet.getRow(j).getLastCellNum() == 1) { 
				break;
			}
			rows++;
		}
		return firstRow + rows;
	}
	
	/**
	 * Widths are compared with getLastCellNum, so a data row must end at the same column as the
	 * header row. The header row's cells are checked only from column 1, because its column 0 is
	 * never read.
	 */
	public static void testRow(String sheetName, int rowNum, HSSFRow firstRow, HSSFRow row) {
		HSSFCell xHeaderCell = row.getCell(0);
		
		if (xHeaderCell.getCellType() != HSSFCell.CELL_TYPE_STRING) {
			System.out.println("===============================");
			System.out.println("On sheet: " + sheetName);
			System.out.println("In row  : " + rowNum);
			System.out.println("xHeaderCell type: " + xHeaderCell.getCellType());
			throw new RuntimeException("The leftmost column must contain strings for use as the tuple X coord name.");
		}
		
		if (row.getLastCellNum() != firstRow.getLastCellNum()) {
			System.out.println("===============================");
			System.out.println("On sheet: " + sheetName);
			System.out.println("In row  : " + rowNum);
			throw new RuntimeException("The row and firstRow should have the same size.");
		}
		
		for (int k=1; k<row.getLastCellNum(); k++) {
			HSSFCell valCell = row.getCell(k);
			// Formula and boolean cells are accepted here; printRow prints a boolean as true or false.
			if (valCell.getCellType() != HSSFCell.CELL_TYPE_NUMERIC &&
				valCell.getCellType() != HSSFCell.CELL_TYPE_FORMULA &&
				valCell.getCellType() != HSSFCell.CELL_TYPE_BOOLEAN) {
				System.out.println("===============================");
				System.out.println("On sheet: " + sheetName);
				System.out.println("In row  : " + rowNum);
				System.out.println("valCell type: " + valCell.getCellType());
				throw new RuntimeException("The row must contain numbers, formulas, or bools.");
			}
		}
		
		for (int k=1; k<firstRow.getLastCellNum(); k++) {
			HSSFCell valCell = firstRow.getCell(k);
			if (valCell.getCellType() != HSSFCell.CELL_TYPE_STRING) {
				System.out.println("===============================");
				System.out.println("On sheet: " + sheetName);
				System.out.println("valCell type: " + valCell.getCellType());
				throw new RuntimeException("The top row must contain strings for use as the tuple Y coord name.");
			}
		}
	}
	
	
	public static void printRow(String sheetName, int rowNum, HSSFRow firstRow, HSSFRow row) {
		testRow(sheetName, rowNum, firstRow, row);
		HSSFCell xHeaderCell = row.getCell(0);
		String xHeader = xHeaderCell.getStringCellValue();
		for (int k=1; k<row.getLastCellNum(); k++) {
			HSSFCell valCell = row.getCell(k);
			HSSFCell yHeaderCell = firstRow.getCell(k);
			String yHeader = yHeaderCell.getStringCellValue();
			// Boolean cells print as true or false. Every other accepted type, formula included,
			// is read with getNumericCellValue and printed as a Double, such as 2.0.
			Object val = valCell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN ? valCell.getBooleanCellValue() : valCell.getNumericCellValue();
			System.out.println(
					sheetName+"<"+xHeader+","+
							yHeader+","+val+">");
		}
	}
	
	public static void printSheet(String sheetName, HSSFSheet sheet) {
		int firstRow = sheet.getFirstRowNum();
		HSSFRow firstRowHSSF = sheet.getRow(firstRow);
		int lastRow = getLastRow(sheet);
		for (int j=firstRow+1; j<=lastRow; j++) { //Start after the header row
			HSSFRow row = sheet.getRow(j);
			printRow(sheetName, j, firstRowHSSF, row);
		}
	}

	public static void main(String[] args) {
		HSSFWorkbook wb = null;
		//Creating Input Stream
		// The input file name is fixed and resolved against the working directory.
		try (InputStream myxls = new FileInputStream("testInput.xls")) {
			wb = new HSSFWorkbook(myxls);
		} catch (Exception e) {
			// Nothing can be printed without the workbook.
			e.printStackTrace();
			return;
		}
		int numSheets = wb.getNumberOfSheets();
		for (int i=0; i<numSheets; i++) {
			HSSFSheet sheet = wb.getSheetAt(i);
			String sheetName = wb.getSheetName(i);
			printSheet(sheetName, sheet);

		}
	}
}

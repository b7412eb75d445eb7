/*
 * Writes generated DDL or a progress log to a file, framed by a header and a footer of "--"
 * comment lines. Each constructor writes the header at once, the progress-log overload adds a
 * column header after it, and close writes the footer before closing the stream. All output passes
 * through writeLine, which flushes after each write and is synchronized, so lines from concurrent
 * threads do not interleave. Progress rows are time, padded type and object name separated by
 * tab-bar-tab.
 */
package com.sybase.ddlgen.io;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.Initializer;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class DDLFileWriter extends FileWriter {
	 private DDLGlobalParameters _ddlGlobalParameters;

	 public DDLFileWriter(String fileName,DDLGlobalParameters ddlParams,String[] originalArgs) throws IOException{
	  super(fileName);
		_ddlGlobalParameters = ddlParams;
			printStartingComment(originalArgs);
	 }

	 /**
	  * Choosing this overload writes the column header right after the starting comment, whatever
	  * the flag's value.
	  */
	 public DDLFileWriter(String fileName,DDLGlobalParameters ddlParams,String[] originalArgs,boolean progressLog) throws IOException{
	  this(fileName,ddlParams,originalArgs);
			printProgressLogHeader();
	 }


	 /**
	  * In append mode the starting comment is written after any content already in the file.
	  */
	 public DDLFileWriter(String fileName,boolean append,DDLGlobalParameters ddlParams,String[] originalArgs) throws IOException{
	  super(fileName,append);
		_ddlGlobalParameters = ddlParams;
		   printStartingComment(originalArgs);
	 }

	 /**
	  * If the write fails, the text is printed to standard output instead and the global error
	  * writer is set to null.
	  */
	 public synchronized void writeLine(String ddlString){
			try{
		 write(ddlString);
		 flush();
	}
 catch(IOException ioException){
			 new DDLBaseException("DFW1","FILE_WRITING_ERROR",4,_ddlGlobalParameters);
			 System.out.println(ddlString);
			 _ddlGlobalParameters.setErrorWriter(null);
	}
	 }

	 /**
	  * For type "TABLE" the row reads "<time>\t|\tTABLE" padded with spaces to 20 characters, then
	  * "\t|\t<name>\n".
	  */
	 public synchronized void writeProgressLogInfo(String type,String objectName){
			 StringBuffer sb = new StringBuffer();
			 sb.append(getCurrentTime()).append("\t|\t")
			 .append(format(type)).append("\t|\t")
			 .append(objectName);
			 writeLine(sb.toString() + "\n");
	 }

	 public String getCurrentTime(){
   // Pattern letter k gives hours 1 to 24, and z appends the time zone name.
   SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy k:mm:ss z",Locale.getDefault());
   return sdf.format(new Date());
	 }

	 private void printStartingComment(String[] originalArgs){
			StringBuffer sb = new StringBuffer("-- ");
			try{
				sb.append(Initializer.getVersionString().substring(1)).append("\n\n");
				StringTokenizer st = new StringTokenizer(Initializer.getCopyrightString(),"\n");
				while(st.hasMoreTokens()){
					sb.append("-- ").append(st.nextToken()).append("\n");
				}
			}
			catch(Exception e){}

			sb.append("\n\n-- ").append(_ddlGlobalParameters.getLocalisedMessage("DDLGEN_LOG_STARTING_COMMENT")).append("\n")
		  .append("-- ");
			// Mask the password argument in the logged command line
			for(int i=0;i<originalArgs.length;i++){
			 if(originalArgs[i].startsWith("-P")){
						if(originalArgs[i].length() == 2){
					 if(i + 1 < originalArgs.length && originalArgs[i+1].toString().equals(_ddlGlobalParameters.getPassword())){
						 sb.append("-P***").append(" ");
						 i++;
					 }
					 else
									sb.append("-P***").append(" ");
				}
						else
									sb.append("-P***").append(" ");
			 }
			 else
					sb.append(originalArgs[i]).append(" ");
			}

			sb.append("\n-- ").append(_ddlGlobalParameters.getLocalisedMessage("DDLGEN_PROGRESS_LOG_SENT_AT")).append(" ")
			.append(getCurrentTime()).append("\n\n\n");
		 	writeLine(sb.toString());
	 }


private void printEndingComment(){
			 StringBuffer sb = new StringBuffer();

			 sb.append("\n\n-- ").append(_ddlGlobalParameters.getLocalisedMessage("DDLGEN_LOG_ENDING_COMMENT")).append("\n")
			 .append("-- ").append(_ddlGlobalParameters.getLocalisedMessage("DDLGEN_PROGRESS_LOG_SENT_AT")).append(" ").append(getCurrentTime());

			 writeLine(sb.toString());
	 }
	 private void printProgressLogHeader(){
			 StringBuffer sb = new StringBuffer();
			 sb.append(_ddlGlobalParameters.getLocalisedMessage("DDLGEN_PROGRESS_LOG_HDR_ENDTIME")).append("\t|\t")
			 .append(_ddlGlobalParameters.getLocalisedMessage("DDLGEN_PROGRESS_LOG_HDR_TYPE")).append("\t\t\t|\t")
			 .append(_ddlGlobalParameters.getLocalisedMessage("DDLGEN_PROGRESS_LOG_HDR_NAME"));
			 writeLine(sb.toString() + "\n\n");
	 }
	 @Override
	 public void close() throws IOException{
			 // The footer must be written before super.close, since writeLine cannot write to a
			 // closed stream.
			 printEndingComment();
			 super.close();
	 }

	 /**
	  * Text of 20 or more characters is returned unchanged, not truncated.
	  */
	 private String format(String text){
			 StringBuffer s = new StringBuffer(text);

			 // Pad the type column to 20 characters
			 for(int i=0; i<20 - text.length();i++){
					s.append(" ");
			 }
			 return s.toString();
	 }
}

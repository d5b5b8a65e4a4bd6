/*
 * Converts pipe-delimited text streams to and from lists of row maps. readList skips the first
 * line, splits every following line on '|', and stores each trimmed column under its head entry; a
 * head such as "amt:decimal" gives the key "amt" and a BigDecimal value. A RowProcessor sees each
 * row map before the map is added to the result. writeList writes a fixed first line, then one
 * line per map through writeMap in head order. Both methods close the reader or writer they wrap,
 * and closing that wrapper also closes the caller's stream.
 */
package com.pingan.nts.cfb.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BatchDataUtil {
	
	/**
	 * Called once per parsed row with a zero-based index that counts data lines after the skipped
	 * first line.
	 */
	public interface RowProcessor{
		public void process(int rowIndex,Map<String,Object> row);
	}
	
	/**
	 * Does nothing with each row; the two-argument readList passes it in.
	 */
	private static RowProcessor noProcessor = 
			new RowProcessor(){
				@Override
				public void process(int rowIndex, Map<String, Object> row) {
				}
			};
			
	public static final String ENCODING = "GBK";
	public static List<Map<String,Object>> readList(String[] head,InputStream input) throws IOException{
		return readList(head,input,ENCODING,noProcessor);
	}	
	
	public static List<Map<String,Object>> readList(String[] head,InputStream input,String encoding,RowProcessor processor) throws IOException{
		// An empty head is rejected before the stream is wrapped or read.
		if(head.length == 0)
			throw new IllegalArgumentException("head length is 0");
		
		BufferedReader buf = null;
		List<Map<String,Object>> list = new LinkedList<Map<String,Object>>();
		try{
			buf = new BufferedReader(new InputStreamReader(input,encoding));
			int rowIndex = 0;
			//跳过首行
			buf.readLine();
			String line = null;
			while( (line = buf.readLine()) != null){
				//去掉后几个为空的字段导致split 不能识别
				//去掉所有导致split 无法识别的空目录，参数-1
				String[] row = line.split("[|]",-1);
				// Because split is called with limit -1, a line such as "a||" gives three columns
				// rather than one. Any column count that differs from head.length aborts the whole
				// read, reporting the row index and the raw line.
				if(head.length != row.length){
					throw new IOException("row "+rowIndex+" length "+row.length+" not equal head length "+head.length+"["+line+"]");
				}
				Map<String,Object> rowMap = new HashMap<String,Object>();
				for(int i=0;i<row.length;i++){
					row[i] = row[i].trim();
					String key = getKey(head[i]);
					Object val = getValue(head[i],row[i]);
					rowMap.put(key, val);
				}
				// The processor runs before list.add, so any change it makes to the map appears in
				// the returned list.
				processor.process(rowIndex,rowMap);
				list.add(rowMap);
				rowIndex++;
			}			
		}finally{
			close(buf);
		}

		return list;
	}
	
	/**
	 * The key is the text before the first colon, so "amt:decimal" gives "amt"; a head without a
	 * colon is its own key.
	 */
	private static String getKey(String head){
		String[] h = head.split("[:]");
		return h[0];
	}
	
	/**
	 * Only a head with exactly two colon-separated parts whose second part is "decimal" is
	 * converted. A blank column becomes BigDecimal.ZERO, and non-numeric text throws
	 * NumberFormatException from the BigDecimal constructor; every other column stays a trimmed
	 * string.
	 */
	private static Object getValue(String head,String trimCol){
		String[] h = head.split("[:]");
		if(h.length == 2){
			if("decimal".equals(h[1])){
				if(trimCol.length()==0)
					return BigDecimal.ZERO;
				else
					return new BigDecimal(trimCol);
			}else{
				return trimCol;
			}
		}else{
			return trimCol;
		}
	}
	
	/**
	 * Close failures are printed and swallowed, so they never replace an exception already leaving
	 * the try block.
	 */
	private static void close(Closeable c){
		if(c!=null){
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

	public static void writeList(String[] head,List<Map<String,Object>> list,OutputStream output) throws IOException{
		if(list.size() == 0)
			throw new IllegalArgumentException("list size==0");
		
		BufferedWriter buf = null ;
		try{
			buf = new BufferedWriter(new OutputStreamWriter(output,ENCODING));
			// Writes the line "1" first; readList skips this line when the output is read back.
			buf.write("1\n");
			for(Map<String,Object> m : list){
				writeMap(head,m,buf);
			}
			buf.flush();
		}finally{
			close(buf);
		}
	}
	
	/**
	 * Map keys are looked up as readList stores them, with any ':' suffix of the head removed.
	 * Missing or null values become empty fields, so a three-entry head always yields two '|'
	 * separators. Each line ends with "\n" only.
	 */
	public static void writeMap(String[] head,Map<String,Object> m,BufferedWriter buf) throws IOException{
		StringBuffer sb = new StringBuffer();
		for(String h : head){
			if(sb.length()>0){
				sb.append("|");
			}
			Object v = m.get(getKey(h));
			if(v!=null){
				sb.append(toString(v,h));
			}else{
				sb.append("");
			}
		}
		buf.write(sb.toString());
		buf.write("\n");
	}
	
	/**
	 * Dates are written as yyyyMMdd through DateTimeUtil; every other value uses its own toString.
	 */
	private static String toString(Object obj,String head){
		if(obj instanceof Date){
			return DateTimeUtil.formatDate((Date)obj, "yyyyMMdd");
		}else{
			return obj.toString();
		}
	}
}

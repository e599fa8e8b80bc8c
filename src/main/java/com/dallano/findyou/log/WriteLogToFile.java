/*
 * Lazily created singleton with file helpers for external storage. writeFileToSystem overwrites a
 * file named uuid inside the Uris.UUIDNAMEDIR folder on a background executor. readFileToSystem
 * reads the file at Uris.UUIDNAMEDIR followed by uuid back into one string, and createUUId makes a
 * random UUID string. getErrorInfo turns a Throwable into text, and readAnr copies the system ANR
 * trace file into the local log folder; both depend on Uris.ISDEBUG.
 */
package com.dallano.findyou.log;

import android.os.Environment;

import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.InstanceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class WriteLogToFile {
	public static WriteLogToFile ep;
	private WriteLogToFile(){
		
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static WriteLogToFile getInstance(){
		if(ep == null){
			ep = new WriteLogToFile();
		}
		return ep;
	}
	
	//空实现，不写入任何内容
	public synchronized void writeFile(final String errorlog,final String filePath){
	   	 
	}

	/**
	 * Returns right after submitting the task; the write runs later on the InstanceUtils executor,
	 * so the synchronized lock does not cover the write itself.
	 */
	public synchronized void writeFileToSystem(final String uuid){
    	    	//在线程中写入文件
    	    	InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
    				
    				@Override
    				public void run() {
    					 try {
    						File sdcardPath = Environment.getExternalStorageDirectory();
    						File errorLog = new File(sdcardPath.getAbsolutePath() + File.separator+Uris.UUIDNAMEDIR);
                            if(!errorLog.exists()){
                            	// mkdir makes only this single folder level.
                            	errorLog.mkdir();
                            }
                            errorLog = new File(errorLog+"/uuid");
	                        if(!errorLog.exists()){
	                        	errorLog.createNewFile();
	                        }
	                        
	                        // Passing false for append replaces earlier content, so the file holds
	                        // only the latest uuid.
	                        FileWriter fw = new FileWriter(errorLog,false);
	                        fw.write(uuid);
	                        fw.flush();
	                        fw.close();
   						
					}catch (Exception e) {
						e.printStackTrace();
					}catch (OutOfMemoryError e){
						e.printStackTrace();;
					}
    			}
    		});
      }
	/**
	 * In debug builds (Uris.ISDEBUG) this returns the full stack trace text; otherwise it returns
	 * only getMessage(), which is null for a Throwable created without a message.
	 */
	public static String getErrorInfo(Throwable arg1) {  
		    String msg = "";
	        if(Uris.ISDEBUG){
	            StringWriter writer = new StringWriter();
	            PrintWriter pw = new PrintWriter(writer);  
	            arg1.printStackTrace(pw);  
	            pw.close();  
	            String error= writer.toString();  
	            msg = error;
	        }else {
				msg = arg1.getMessage();
	        }

            return msg;  
        
    } 
	//读取文件
	public String readFileToSystem(){
  	   	 StringBuffer str = new StringBuffer("");
         try {
        		File sdcardPath = Environment.getExternalStorageDirectory();
					  // The path is Uris.UUIDNAMEDIR with uuid appended directly, with no
					  // separator added between them.
					  File f = new File(sdcardPath.getAbsolutePath() + File.separator+Uris.UUIDNAMEDIR+"uuid");
					  if(f.exists()){
						   InputStreamReader sreader = new InputStreamReader(new FileInputStream(f), "utf-8");
				           BufferedReader mreader = new BufferedReader(sreader);
		
				           String mline = "";
				           // Lines are joined without line breaks; a missing file gives the empty
				           // string, and a read failure returns whatever was read before it.
				           while((mline=mreader.readLine())!=null){
				        	   	str.append(mline);
				           }
		
				           mreader.close();
				           sreader.close();
					  }else{
						  str.append("");
					  }
				
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable t) {
			//其他错误直接返回已读取的内容
		}
		return str.toString();
	}

	public  String createUUId(){
		// Each call returns a new random UUID in its 36-character text form.
		UUID uuid = UUID.randomUUID();
		return  uuid.toString();
	}

    /**
     * 读取anr信息
     */
    public static void readAnr(){
    	// Does nothing outside debug builds; when enabled, the copy runs on the shared executor.
    	if(Uris.ISDEBUG){
    		InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
        		
        		@Override
        		public void run() {

        			String path = "";
        			File sd = Environment.getExternalStorageDirectory();
        			String state = Environment.getExternalStorageState();
        			// Stops without copying when external storage is not mounted.
        			if (state.equals(Environment.MEDIA_MOUNTED)) {
        				path = sd.getPath() + "/"+ Uris.LOCALLOG;
        			} else {
        				return;
        			}
			
        
        			FileReader reader = null;
        			FileWriter writer = null;

        			try {
        				File dst = new File(path + "trace.txt");
        				// The copy to trace.txt in the local log folder happens only when this
        				// system file exists, and it replaces any earlier copy.
        				File src = new File("/data/anr/traces.txt");

        				if (src.exists()) {
        					if (dst.exists())dst.delete();
        					new File(path).mkdirs();
        					dst.createNewFile();

        					reader = new FileReader(src);
        					writer = new FileWriter(dst);

        					// Copies one character at a time until read returns -1 at end of file.
        					int c = reader.read();
        					while (c!= -1) {
        						writer.write(c);
        						c = reader.read();
        					}

        				}
        			} catch (Exception e) {
        				e.printStackTrace();
					}catch (OutOfMemoryError e){
        				e.printStackTrace();
					} finally {
        				
        				// Each stream is closed on its own and close errors are ignored, so one
        				// failing close does not skip the other.
        				if (reader != null)
							try {
								reader.close();
							} catch (Exception e1) {
							}
        				
        				if (writer != null)
							try {
								writer.close();
							} catch (Exception e2) {
							}
				
        			}
        			
        		}
        	});
    	}

    }
}

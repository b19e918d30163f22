package obvaria;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MessageData {

   /**
    * Shared by all callers. The constructor must run before start or done, or msgs is still null.
    */
   static BufferedWriter   msgs = null;
   static int             records=0;

   /******************************************************************************
    * Constructor: MessageData
    * Parameters:
    *              Opens the message file, replacing any previous
    *              contents
    *
    *****************************************************************************/
    /**************************************************************/
    /* MessageData */
    /**************************************************************/
   MessageData ()
   {
      String msgfile = profile.getMessageFileName();
      records=0;

      try {
         msgs =  new BufferedWriter(new FileWriter (msgfile, false));
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
   /**************************************************************/
    /* start */
    /*-------------------- */
    /* Process Message */
    /* append to external message data file */
    /*-------------------- */
    /**************************************************************/
   public static void start (ByteBuffer data)
   {
      String   s = ConvertData.toASCIIString(data);

      // Trailing blanks are stripped and messages are separated by CRLF, with no line ending after
      // the last one.
      s = s.replaceAll("\\s+$", ""); 

      try {
         if (records > 0) msgs.write("\r\n");
         msgs.write(s);
      } catch (IOException e) {
         e.printStackTrace();
      }

      records++ ;
   }
   /**************************************************************/
    /* done */
    /*-------------------- */
    /* open file in notepad */
    /*-------------------- */
    /**************************************************************/
   public static void done ()
   {
      try {
         // Closing first flushes the buffered text, so the started viewer process sees every
         // message. exec does not wait for that process.
         msgs.close();
         Process p = null;
         p = Runtime.getRuntime().exec(new String[] {"notepad", profile.getMessageFileName()});
      } catch (IOException e) {
         e.printStackTrace();
      }

   }
}

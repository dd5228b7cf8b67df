package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Buffer that, on flush, POSTs its contents and passes command lines from the response to the
 * StubConnection sink.
 */
public class UploadStream extends ByteArrayOutputStream {
   private StubConnection commandSink;

   public UploadStream(int size) {
      super(size);
   }

   public UploadStream(byte[] buffer) {
      // Adopts the caller's array as is; count stays 0 until advance is called.
      this.buf = buffer;
   }

   public UploadStream(StubConnection sink) {
      this.commandSink = sink;
   }

   public synchronized byte[] getBuffer() {
      return this.buf;
   }

   public synchronized void advance(int amount) {
      this.count += amount;
   }

   public void flush() throws IOException {
      HttpConnection connection = (HttpConnection) Connector.open("http://ads.greystripe.com:80");
      connection.setRequestMethod("POST");
      int offset = 0;

      // the buffered data is sent base64-encoded in numbered request headers
      int part;
      int chunk;
      for (part = 0; offset < this.count; offset += chunk) {
         // A 384-byte chunk encodes to exactly 512 characters with no padding. Headers are
         // numbered REQ-0, REQ-1, and so on.
         chunk = Math.min(this.count - offset, 384);
         String encoded = GameController.base64Encode(this.buf, offset, chunk);
         connection.setRequestProperty("REQ-" + part++, encoded);
      }

      if (connection.getResponseCode() != 200) {
         connection.close();
         throw new IOException();
      } else {
         InputStream input = connection.openInputStream();

         StringBuffer line = new StringBuffer();
         // A first byte of 1 marks a framed response, whose next three bytes are skipped. The
         // first byte is consumed in both cases.
         boolean framed = input.read() == 1;
         if (framed) {
            input.read();
            input.read();
            input.read();
         }

         boolean inFrame = false;

         int value;
         while ((value = input.read()) != -1) {
            boolean complete = false;
            char c = (char) value;
            if (framed) {
               // Byte 3 opens a frame and discards any partial line; inside a frame, a 0 or
               // whitespace ends the line.
               if (value == 3) {
                  line.setLength(0);
                  inFrame = true;
                  continue;
               } else if (inFrame && value == 0) {
                  complete = true;
                  inFrame = false;
               }
            }

            // the mask selects tab, LF, FF, CR and space
            if (!framed && c == '\n' || inFrame && c <= ' ' && (4294981120L >> value & 1L) != 0L) {
               complete = true;
            }

            if (!complete) {
               line.append(c);
            } else {
               String text = line.toString().trim();
               line.setLength(0);
               // Only lines starting with '~' are commands; the text after it is base64-decoded
               // for the sink.
               if (text.length() > 0 && text.charAt(0) == '~') {
                  this.commandSink.handleCommand(GameController.base64Decode(text.substring(1)));
               }
            }
         }

         try {
            input.close();
            connection.close();
         } catch (IOException e) {
         }

      }
   }
}

package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

// The connection to the ad host when no socket opens: what is written is posted by an
// UploadStream on flush, and the commands of the reply are read back from here.
public class StubConnection implements StreamConnection {
   private ByteArrayOutputStream received = new ByteArrayOutputStream();

   public void handleCommand(byte[] command) {
      received.write(command, 0, command.length);
   }

   public InputStream openInputStream() {
      return new ByteArrayInputStream(received.toByteArray());
   }

   public DataInputStream openDataInputStream() {
      return new DataInputStream(openInputStream());
   }

   public OutputStream openOutputStream() {
      return new UploadStream(this);
   }

   public DataOutputStream openDataOutputStream() {
      return new DataOutputStream(openOutputStream());
   }

   public void close() {
   }
}

/*
 * Talks to the scoring server over HTTP, starting from the base URL of an OwzServer. The species
 * list is read into the server object, a query is posted as a form to get a job id, and the job's
 * state and result are fetched by GET with the job id as the query string. Any response other than
 * HTTP 200 becomes an exception in read, and every body is decoded as UTF-8.
 */
package torrolio;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * The HTTP calls to the scoring server: species list, submit, job state and result.
 */
public class QueryHandler {

  /**
   * Fills server.dbFile with the lines of the server's species list.
   * @return true on success
   */
  public boolean connectToServer(OwzServer server) {
    try {
      // The list is cleared only after the connection yields a stream, so a failed connect keeps
      // the earlier list; a read error midway leaves a partial list.
      BufferedReader in = new BufferedReader(new InputStreamReader(open(server.baseUrl + "db.txt").getInputStream(), "UTF-8"));
      server.dbFile.clear();
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        server.dbFile.add(line);
      }
      in.close();
      return true;
    }
    catch (Exception e) {
      System.err.println("Connect to " + server.baseUrl + " failed: " + e);
      return false;
    }
  }

  /**
   * Sends the query's input file, species and parameters.
   * @return the job id the server gave it
   */
  public String submit(OwzQuery q) throws Exception {
    // The whole FASTA file is read and sent inside the form body; strings are URL-encoded, while
    // numbers and booleans go in as their text, e.g. tm=72.0 and autolen=true.
    String body = "email=" + enc(q.server.email) + "&species=" + enc(q.species)
        + "&tm=" + q.pTm + "&lenaim=" + q.pOligoLenAim + "&lenmin=" + q.pOligoLenMin
        + "&lenmax=" + q.pOligoLenMax + "&autolen=" + q.pAutoOligoLen + "&hommin=" + q.pHomMinLen
        + "&homminperc=" + q.pHomMinPerc + "&hommaxperc=" + q.pHomMaxPerc
        + "&hommaxcutoff=" + q.pHomMaxCutoff + "&dnarna=" + q.pDnaRna + "&pospref=" + q.pPosPref
        + "&filename=" + enc(q.fastaFile.getName())
        + "&seqs=" + enc(new String(Files.readAllBytes(q.fastaFile.toPath()), "UTF-8"));
    HttpURLConnection con = (HttpURLConnection) new URL(q.server.baseUrl + "submit").openConnection();
    con.setDoOutput(true);
    con.setRequestMethod("POST");
    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    OutputStream out = con.getOutputStream();
    out.write(body.getBytes("UTF-8"));
    out.close();
    return read(con).trim();
  }

  /**
   * @return "done", "running" or "error: " and the reason
   */
  public String jobStatus(OwzServer server, String jobId) throws Exception {
    return read(open(server.baseUrl + "status?" + jobId)).trim();
  }

  public void fetchResult(OwzServer server, String jobId, File owzFile) throws Exception {
    Files.write(owzFile.toPath(), read(open(server.baseUrl + "result?" + jobId)).getBytes("UTF-8"));
  }

  private HttpURLConnection open(String url) throws Exception {
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    // Only connecting is bounded, to five seconds; no read timeout is set.
    con.setConnectTimeout(5000);
    return con;
  }

  private String read(HttpURLConnection con) throws Exception {
    // Checking the code first turns an error page into an exception with its code and message,
    // rather than text read as a job id or result.
    if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new Exception("Server answered " + con.getResponseCode() + " " + con.getResponseMessage());
    }
    InputStream in = con.getInputStream();
    String s = new String(in.readAllBytes(), "UTF-8");
    in.close();
    return s;
  }

  private String enc(String s) throws Exception {
    return URLEncoder.encode(s, "UTF-8");
  }
}

/*
 * STAND-IN: a small oligo-scoring server of our own, in place of the remote scoring server that
 * cannot be had. JDK only; start it with
 *
 *     java stubs/ScoringServer.java [port]          (default port 8765)
 *
 * It serves the species list (GET /db.txt), takes a FASTA or TAB file with the query's
 * parameters (POST /submit, answers a job id), reports a job's state (GET /status?jobid=...),
 * serves the job's page (GET /job?jobid=...) and its own page (GET /), and returns the result as
 * an .owz file with the data embedded (GET /result?jobid=...). Every score is computed from the
 * submitted sequences; the genome databases can't be had, so homology is counted against the
 * other submitted sequences.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ScoringServer {
  static final String SPECIES =
      "# Species databases of the scoring server stand-in\n"
      + "#!predef\tShort oligos (25-mers)\t25,25,25,12,75,100,75,FALSE,300\n"
      + "#!predef\tLong oligos (45-55)\t50,45,55,15,75,100,75,FALSE,600\n"
      + "#!predef\tRNA probes (60-70)\t65,60,70,18,80,100,70,TRUE,1000\n"
      + "SECTION 1 Eukaryotes\n"
      + "SECTION 2 Mammals\n"
      + "hs\tHomo sapiens\n"
      + "mm\tMus musculus\n"
      + "SECTION 2 Fungi\n"
      + "sc\tSaccharomyces cerevisiae\n"
      + "SECTION 1 Prokaryotes\n"
      + "ec\tEscherichia coli\n"
      + "bs\tBacillus subtilis\n";

  static final Map<Integer, Job> jobs = new ConcurrentHashMap<>();
  static final AtomicInteger nextId = new AtomicInteger(1);
  static final ExecutorService workers = Executors.newSingleThreadExecutor();

  static class Job {
    volatile String state = "running";
    volatile String result = "";
    String input;
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", ScoringServer::handle);
    server.setExecutor(Executors.newFixedThreadPool(4));
    server.start();
    System.out.println("Scoring server stand-in listening on http://localhost:" + port + "/");
  }

  static void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    String query = ex.getRequestURI().getRawQuery();
    try {
      if (path.equals("/db.txt")) {
        reply(ex, 200, "text/plain", SPECIES);
      } else if (path.equals("/submit") && ex.getRequestMethod().equals("POST")) {
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int id = nextId.getAndIncrement();
        Job job = new Job();
        job.input = form.getOrDefault("filename", "");
        jobs.put(id, job);
        workers.submit(() -> run(id, job, form));
        reply(ex, 200, "text/plain", "jobid=job," + id + "\n");
      } else if (path.equals("/status") || path.equals("/result") || path.equals("/job")) {
        Job job = jobs.get(jobNumber(query));
        if (job == null) {
          reply(ex, 404, "text/plain", "error: unknown job " + query + "\n");
        } else if (path.equals("/status")) {
          reply(ex, 200, "text/plain", job.state + "\n");
        } else if (path.equals("/result")) {
          if (job.state.equals("done")) {
            reply(ex, 200, "text/plain", job.result);
          } else {
            reply(ex, 409, "text/plain", job.state + "\n");
          }
        } else {
          reply(ex, 200, "text/html", "<html><body><h2>Job " + jobNumber(query) + "</h2><p>Input: "
              + job.input + "</p><p>State: " + job.state + "</p></body></html>");
        }
      } else if (path.equals("/")) {
        reply(ex, 200, "text/html", "<html><body><h2>Oligo scoring server (stand-in)</h2>"
            + "<p>" + jobs.size() + " job(s) received.</p></body></html>");
      } else {
        reply(ex, 404, "text/plain", "not found\n");
      }
    } catch (Exception e) {
      reply(ex, 400, "text/plain", "error: " + e.getMessage() + "\n");
    }
  }

  /** The number after the last comma of a job id such as "jobid=job,7". */
  static int jobNumber(String query) {
    String s = URLDecoder.decode(query == null ? "" : query, StandardCharsets.UTF_8);
    try {
      return Integer.parseInt(s.substring(s.lastIndexOf(',') + 1).trim());
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
    byte[] b = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    ex.sendResponseHeaders(code, b.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(b);
    }
  }

  static Map<String, String> parseForm(String body) {
    Map<String, String> form = new HashMap<>();
    for (String pair : body.split("&")) {
      int i = pair.indexOf('=');
      if (i > 0) {
        form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
      }
    }
    return form;
  }

  static void run(int id, Job job, Map<String, String> form) {
    try {
      job.result = score(id, form);
      job.state = "done";
    } catch (Exception e) {
      job.state = "error: " + e.getMessage();
    }
  }

  /** Name -> sequence, from FASTA (first word of the header) or name<TAB>sequence lines. */
  static LinkedHashMap<String, String> parseSequences(String text) {
    LinkedHashMap<String, String> seqs = new LinkedHashMap<>();
    String name = null;
    StringBuilder sb = new StringBuilder();
    for (String line : text.split("\r?\n")) {
      if (line.startsWith(">")) {
        if (name != null) seqs.put(name, sb.toString());
        String[] w = line.substring(1).trim().split("\\s+");
        name = w[0];
        sb.setLength(0);
      } else if (name != null) {
        sb.append(line.replaceAll("\\s", "").toUpperCase());
      } else if (line.contains("\t")) {
        String[] f = line.split("\t");
        seqs.put(f[0].trim(), f[1].replaceAll("\\s", "").toUpperCase());
      }
    }
    if (name != null) seqs.put(name, sb.toString());
    return seqs;
  }

  static int num(Map<String, String> form, String key) {
    return (int) Double.parseDouble(form.get(key));
  }

  static String score(int id, Map<String, String> form) {
    if (!SPECIES.contains("\n" + form.getOrDefault("species", "?") + "\t")) {
      throw new IllegalArgumentException("unknown species '" + form.get("species") + "'");
    }
    LinkedHashMap<String, String> seqs = parseSequences(form.getOrDefault("seqs", ""));
    if (seqs.isEmpty()) throw new IllegalArgumentException("no sequences in the input");
    double aimTm = Double.parseDouble(form.get("tm"));
    int lenAim = num(form, "lenaim"), lenMin = num(form, "lenmin"), lenMax = num(form, "lenmax");
    boolean autoLen = Boolean.parseBoolean(form.get("autolen"));
    int homMin = num(form, "hommin"), cutoff = num(form, "hommaxcutoff"), posPref = num(form, "pospref");
    if (lenMin > lenMax || lenMin < 1) throw new IllegalArgumentException("bad oligo lengths");

    // k-mer -> index of the one sequence holding it, or -1 when several do
    int k = Math.max(4, Math.min(homMin, lenMin));
    Map<String, Integer> owner = new HashMap<>();
    List<String> list = new ArrayList<>(seqs.values());
    for (int s = 0; s < list.size(); s++) {
      String seq = list.get(s);
      for (int i = 0; i + k <= seq.length(); i++) {
        Integer o = owner.putIfAbsent(seq.substring(i, i + k), s);
        if (o != null && o != s) owner.put(seq.substring(i, i + k), -1);
      }
    }

    StringBuilder out = new StringBuilder();
    out.append("Owz\n");
    out.append("CM\tComputed by the scoring server stand-in, job ").append(id).append('\n');
    out.append("CM\tInput: ").append(form.getOrDefault("filename", "")).append('\n');
    out.append("Fastafile\t[embedded]\n");
    out.append("Species\t").append(form.get("species")).append('\n');
    out.append("AimTm\t").append(aimTm).append('\n');
    out.append("OligoAimLen\t").append(lenAim).append('\n');
    out.append("OligoMinLen\t").append(lenMin).append('\n');
    out.append("OligoMaxLen\t").append(lenMax).append('\n');
    out.append("MinHomLen\t").append(homMin).append('\n');
    out.append("MinPercHom\t").append(form.get("homminperc")).append('\n');
    out.append("MaxPercHom\t").append(form.get("hommaxperc")).append('\n');
    out.append("MaxHomFrac\t").append(cutoff / 100.0).append('\n');
    StringBuilder data = new StringBuilder();
    int s = -1;
    for (Map.Entry<String, String> e : seqs.entrySet()) {
      String seq = e.getValue();
      s++;
      StringBuilder rows = new StringBuilder();
      for (int pos = 0; pos + lenMin <= seq.length(); pos++) {
        int len = Math.min(lenAim, seq.length() - pos);
        if (autoLen) {
          for (int l = lenMin; l <= lenMax && pos + l <= seq.length(); l++) {
            if (Math.abs(tm(seq, pos, l) - aimTm) < Math.abs(tm(seq, pos, len) - aimTm)) len = l;
          }
        } else if (len < lenAim) {
          break;
        }
        String oligo = seq.substring(pos, pos + len);
        double t = tm(seq, pos, len);
        int foreign = 0, total = 0;
        for (int i = 0; i + k <= len; i++, total++) {
          Integer o = owner.get(oligo.substring(i, i + k));
          if (o != null && o != s) foreign++;
        }
        int hom = total == 0 ? 100 : (int) Math.round(100.0 * (total - foreign) / total);
        if (100 - hom > cutoff) hom = 0;
        int dTm = (int) Math.max(0, Math.round(100 - 10 * Math.abs(t - aimTm)));
        int dist = seq.length() - (pos + len);
        int position = posPref <= 0 ? 100 : (int) Math.max(0, Math.round(100.0 * (1 - (double) dist / posPref)));
        rows.append(len).append('\t').append(String.format(java.util.Locale.US, "%.2f", t)).append('\t')
            .append(hom).append('\t').append(dTm).append('\t').append(folding(oligo)).append('\t')
            .append(position).append('\t').append(complexity(oligo)).append('\n');
      }
      if (rows.length() == 0) {
        // too short for a single oligo: left out, as a record without oligos can't be used
        out.append("CM\tSkipped ").append(e.getKey()).append(": shorter than the oligo length\n");
        continue;
      }
      data.append("Sequence >").append(e.getKey()).append('\n').append(rows);
      data.append("Seq ").append(seq).append('\n');
    }
    if (data.length() == 0) throw new IllegalArgumentException("no sequence is as long as the shortest oligo");
    out.append("Parameters\tLength\tTm\tHomology\tDeltaTm\tFolding\tPosition\tLowComplexity\n");
    out.append("//\n").append(data).append("End\n");
    return out.toString();
  }

  /** Tm of seq[pos, pos+len) by the GC rule for long oligos. */
  static double tm(String seq, int pos, int len) {
    int gc = 0;
    for (int i = pos; i < pos + len; i++) {
      char c = seq.charAt(i);
      if (c == 'G' || c == 'C') gc++;
    }
    return 64.9 + 41.0 * (gc - 16.4) / len;
  }

  static String revComp(String s) {
    StringBuilder sb = new StringBuilder();
    for (int i = s.length() - 1; i >= 0; i--) {
      char c = s.charAt(i);
      sb.append(c == 'A' ? 'T' : c == 'T' ? 'A' : c == 'G' ? 'C' : c == 'C' ? 'G' : 'N');
    }
    return sb.toString();
  }

  /** 100 less the share of 5-mers whose reverse complement is also in the oligo (hairpins). */
  static int folding(String oligo) {
    int total = oligo.length() - 4, hits = 0;
    if (total <= 0) return 100;
    for (int i = 0; i < total; i++) {
      if (oligo.contains(revComp(oligo.substring(i, i + 5)))) hits++;
    }
    return (int) Math.round(100.0 * (total - hits) / total);
  }

  /** Distinct 3-mers against the most the oligo could hold. */
  static int complexity(String oligo) {
    HashSet<String> seen = new HashSet<>();
    for (int i = 0; i + 3 <= oligo.length(); i++) seen.add(oligo.substring(i, i + 3));
    int max = Math.min(64, oligo.length() - 2);
    return max <= 0 ? 100 : (int) Math.round(100.0 * seen.size() / max);
  }
}

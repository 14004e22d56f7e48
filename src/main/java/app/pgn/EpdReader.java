/*
 * Reads EPD test positions from a UTF-8 text file into records holding the FEN, best move, comment
 * and id. readFile feeds each non-blank line to parseLine, which splits the line on semicolons and
 * reads the fields from the first three parts.
 */
package app.pgn;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class EpdReader {
    private static final Charset UTF8_CHARSET = Charset.forName("utf-8");

    public static class EpdRecord {
        private String fen;
        private String bestMove;
        private String comment;
        private String id;

        public EpdRecord(String fen, String bestMove, String comment, String id) {
            this.fen = fen;
            this.bestMove = bestMove;
            this.comment = comment;
            this.id = id;
        }

        public String getBestMove() {
            return bestMove;
        }

        public String getComment() {
            return this.comment;
        }

        public String getFen() {
            return this.fen;
        }

        public String getId() {
            return this.id;
        }

        @Override
        public String toString() {
            return "EPD [fen=" + fen + ", bestMove=" + bestMove + ", comment=" + comment + ", id=" + id + "]";
        }
    }

    /**
     * Example: the line FEN bm e4; id "p1"; c0 "x" gives fen FEN, bestMove e4, id as id "p1" and
     * comment as c0 "x". Without bm in the line, the FEN is the header text before the first " c".
     * Only parts 1 and 2 are checked. A part is tested for a leading c before id. Comment defaults
     * to null and id to an empty string. Each line is also printed to standard output.
     */
    public EpdRecord parseLine(String line){
        System.out.println(line);
        String[] parts = line.split(";");
        String header = parts[0];
        String fen;
        String bestMove = null;
        if(line.contains("bm")){
            String[] parts2 = header.split("bm");
            fen = parts2[0].trim();
            if(parts2.length > 1){
                bestMove = parts2[1].trim();
            }
        }else{
            String[] parts2 = header.split(" c");
            fen = parts2[0].trim();
        }
        String comment = null;
        String id = "";
        if(parts.length > 1){
            String one = parts[1].trim();
            if(one.startsWith("c")){
                comment = one;
            }else if(one.startsWith("id")){
                id = one;
            }
            if(parts.length > 2) {
                String two = parts[2].trim();
                if (two.startsWith("c")) {
                    comment = two;
                } else if (two.startsWith("id")) {
                    id = two;
                }
            }
        }
        return new EpdRecord(fen, bestMove, comment, id);
    }

    /**
     * Whitespace-only lines are skipped, each other line becomes one record in file order, and the
     * reader is closed even when reading fails.
     */
    public List<EpdRecord> readFile(String inputFile) throws IOException {
        final InputStream is = new FileInputStream(inputFile);
        List<EpdRecord> epds = new ArrayList<EpdRecord>();
        BufferedReader in = new BufferedReader(new InputStreamReader(is, UTF8_CHARSET));
        String line = null;
        try {
            while ((line = in.readLine()) != null) {
                if (line.trim().length() > 0) {
                    EpdRecord record = parseLine(line);
                    epds.add(record);
                }
            }
        } finally {
            in.close();
        }
        return epds;
    }
}

/*
 * Converts an EPD file into a PGN file with one single-move game per position. exportToFile reads
 * the records with EpdReader. buildPgnText formats each one through formatGame. The joined text
 * then overwrites the target file.
 */
package app.pgn;

import galtetix.pgn.PGNSyntaxError;
import galtetix.position.Position;

import chess.game.PgnGame;

import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PgnExporter {
    /**
     * One StringBuilder is cleared and reused as the move buffer for every record; a record that
     * throws while being formatted is skipped with no output.
     */
    private String buildPgnText(List<EpdReader.EpdRecord> epds) {
        StringBuilder pgnResult = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        for (EpdReader.EpdRecord rec : epds) {
            try{
                sb.delete(0, sb.length());
                String game = formatGame(sb, rec);
                pgnResult.append(game);
                pgnResult.append('\n');
            }catch (IllegalArgumentException | PGNSyntaxError  | IOException e){

            }
        }
        return pgnResult.toString();
    }

    /**
     * Returns the text between the first and last double quote, so id "p1" gives p1; null, empty
     * or fewer than two quotes give null.
     */
    private String extractQuoted(String comment){
        String result = null;
        if(comment != null && comment.length() > 0){
            int firstIndex = comment.indexOf('"');
            int lastIndex = comment.lastIndexOf('"');
            if(lastIndex > firstIndex){
                result = comment.substring(firstIndex + 1, lastIndex);
            }
        }
        return result;
    }

    public void exportToFile(String epdFileName, File targetFile) throws IOException {
        EpdReader reader = new EpdReader();
        List<EpdReader.EpdRecord> epds = reader.readFile(epdFileName);
        String pgnText = buildPgnText(epds);
        FileUtil.overwriteFile(targetFile.getPath(), pgnText);
    }

    /**
     * Expects sb to be empty. When getToPlay is 0 the moves read 1. e4 with result 1-0; otherwise
     * 1... e5 with 0-1. With no best move the text is just *. The filled template is parsed into a
     * game so the unquoted id and comment can be attached before writing it back as PGN.
     */
    public String formatGame(StringBuilder sb, EpdReader.EpdRecord record) throws PGNSyntaxError, IOException {
        Position pos = new Position(record.getFen(), false);
        String bm = record.getBestMove();
        if(bm != null && bm.length() > 0){
            String number = pos.getToPlay() == 0 ? ". " : "... ";
            sb.append(1);
            sb.append(number);
            sb.append(record.getBestMove());
        }else{
            sb.append("*");
        }
        String result = pos.getToPlay() == 0 ? "1-0" : "0-1";

        String lf = "\n";
        String pgn = "[Event \"?\"]" + lf +
                "[Site \"?\"]" + lf +
                "[Date \"????.??.??\"]" + lf +
                "[Round \"?\"]" + lf +
                "[White \"?\"]" + lf +
                "[Black \"?\"]" + lf +
                "[FEN \"%s\"]" + lf +
                "[Result \"%s\"]" + lf + lf +
                "%s" + lf;
        pgn = String.format(pgn, record.getFen(), result, sb.toString());
        PgnGame game = PgnController.parseGame(pgn);

        game.setId(extractQuoted(record.getId()));
        game.setPostMoveComment(extractQuoted(record.getComment()));
        return PgnController.toPgn(game);
    }
}

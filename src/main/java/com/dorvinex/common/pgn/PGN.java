/*
 * Holds a chess game's PGN header tags and move text, turns them into PGN text, and carries them
 * through Android Parcels. formatPgn writes the core tags in a fixed order and adds optional tags
 * only when they have a value, then a blank line, the moves and the result. toString runs
 * formatPgn on this object. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.dorvinex.common.pgn;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.FeatureFlags;

public class PGN implements Parcelable {
    /**
     * The defaults give an unfilled game placeholder tag values such as "?" for players and "??"
     * for event and date. The Parcel constructor replaces them with whatever was written,
     * including null.
     */
    public String moves = "";
    public String white = "?";
    public String black = "?";
    public String eco = "";
    public String result;
    public String event = "??";
    public String date = "??";
    public String number = "1";
    public String whiteElo;
    public String blackElo;
    public String annotator;
    public String fen;
    public String site;
    public String round;
    public int gameIndex;
    public int startLine;
    public String whiteFederation;
    public String blackFederation;
    public int fcGameId;
    public String whiteClock;
    public String blackClock;
    public String timeControl;

    /**
     * Android finds this static CREATOR by name to rebuild PGN objects from a Parcel.
     */
    public static final Parcelable.Creator<PGN> CREATOR
            = new Parcelable.Creator<PGN>() {
        public PGN createFromParcel(Parcel in) {
            return new PGN(in);
        }

        public PGN[] newArray(int size) {
            return new PGN[size];
        }
    };

    /**
     * Wraps the value in the double quotes a PGN tag value needs; a null value yields "null"
     * inside the quotes.
     */
    private String quote(String str) {
        return "\"" + str + "\"";
    }

    public PGN() {
    }

    /**
     * Builds tag pairs one per line as [Name "value"]. Event, Date, White, Black and Result are
     * always written, and the rest are skipped when FeatureFlags.isNullOrEmpty reports them empty.
     * The argument is modified, because an empty result is replaced in place.
     */
    public String formatPgn(PGN pgnObject) {
        StringBuilder builder = new StringBuilder();
        builder.append("[Event ");
        builder.append(quote(pgnObject.event));
        builder.append("]");
        builder.append('\n');

        if(!FeatureFlags.isNullOrEmpty(pgnObject.site)) {
            builder.append("[Site ");
            builder.append(quote(pgnObject.site));
            builder.append("]");
            builder.append('\n');
        }

        builder.append("[Date ");
        builder.append(quote(pgnObject.date));
        builder.append("]");
        builder.append('\n');

        builder.append("[White ");
        builder.append(quote(pgnObject.white));
        builder.append("]");
        builder.append('\n');

        builder.append("[Black ");
        builder.append(quote(pgnObject.black));
        builder.append("]");
        builder.append('\n');

        // An unset result becomes "*" on pgnObject itself, so the Result tag and the closing token
        // agree; for example, a null result gives [Result "*"] and text ending in " * ".
        if(FeatureFlags.isNullOrEmpty(pgnObject.result)){
            pgnObject.result = "*";
        }
        builder.append("[Result ");
        builder.append(quote(pgnObject.result));
        builder.append("]");
        builder.append('\n');

        if(!FeatureFlags.isNullOrEmpty(pgnObject.whiteElo)) {
            builder.append("[WhiteElo ");
            builder.append(quote(pgnObject.whiteElo));
            builder.append("]");
            builder.append('\n');
        }

        if(!FeatureFlags.isNullOrEmpty(pgnObject.blackElo)) {
            builder.append("[BlackElo ");
            builder.append(quote(pgnObject.blackElo));
            builder.append("]");
            builder.append('\n');
        }

        if(!FeatureFlags.isNullOrEmpty(pgnObject.eco)) {
            builder.append("[ECO ");
            builder.append(quote(pgnObject.eco));
            builder.append("]");
            builder.append('\n');
        }

        if(!FeatureFlags.isNullOrEmpty(pgnObject.round)) {
            builder.append("[Round ");
            builder.append(quote(pgnObject.round));
            builder.append("]");
            builder.append('\n');
        }

        if(!FeatureFlags.isNullOrEmpty(pgnObject.fen)) {
            builder.append("[FEN ");
            builder.append(quote(pgnObject.fen));
            builder.append("]");
            builder.append('\n');
        }

        if(!FeatureFlags.isNullOrEmpty(pgnObject.whiteFederation)) {
             builder.append("[WhiteFed ");
             builder.append(quote(pgnObject.whiteFederation));
             builder.append("]");
             builder.append('\n');
         }

        if(!FeatureFlags.isNullOrEmpty(pgnObject.blackFederation)) {
               builder.append("[BlackFed ");
               builder.append(quote(pgnObject.blackFederation));
               builder.append("]");
               builder.append('\n');
           }

        if(!FeatureFlags.isNullOrEmpty(pgnObject.whiteClock)) {
            builder.append("[WhiteClock ");
            builder.append(quote(pgnObject.whiteClock));
            builder.append("]");
            builder.append('\n');
        }

        if(!FeatureFlags.isNullOrEmpty(pgnObject.blackClock)) {
                builder.append("[BlackClock ");
                builder.append(quote(pgnObject.blackClock));
                builder.append("]");
                builder.append('\n');
        }

        // A zero id counts as unset, so FCGameId is written only for nonzero values.
        if(pgnObject.fcGameId!=0) {
            builder.append("[FCGameId ");
            builder.append(quote(String.valueOf(pgnObject.fcGameId)));
            builder.append("]");
            builder.append('\n');
        }

        if(!FeatureFlags.isNullOrEmpty(pgnObject.timeControl)) {
            builder.append("[TimeControl ");
            builder.append(quote(pgnObject.timeControl));
            builder.append("]");
            builder.append('\n');
        }

        // The empty line separates the tag section from the move text.
        builder.append('\n');

        // Null moves are skipped, leaving only the result token after the blank line.
        if(pgnObject.moves!=null)
            builder.append(pgnObject.moves);
        // The result gets a single space on each side, so moves "1. e4 e5" with result "1-0" end
        // as "1. e4 e5 1-0 ".
        builder.append(" "+pgnObject.result+" ");
        return builder.toString();
    }

    /**
     * Because formatPgn runs on this object, printing a PGN that has no result sets its result to
     * "*".
     */
    public String toString() {
        return formatPgn(this);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Sixteen strings go out in a fixed order, and the Parcel constructor reads them back by
        // index, so adding or reordering a field must change both sides and the array size there.
        // number and annotator travel only through the Parcel; formatPgn does not write them.
        out.writeStringArray(new String[]{this.moves,
                this.white,
                this.black,
                this.eco,
                this.result,
                this.event,
                this.whiteElo,
                this.blackElo,
                this.fen,
                this.date,
                this.number,
                this.annotator,
                this.site,
                this.round,
                this.whiteFederation,
                this.blackFederation
        });
        // The three ints and then the clock and time-control strings follow the array in this
        // exact order.
        out.writeInt(this.gameIndex);
        out.writeInt(this.startLine);
        out.writeInt(this.fcGameId);
        out.writeString(this.whiteClock);
        out.writeString(this.blackClock);
        out.writeString(this.timeControl);
    }

    public PGN(Parcel in) {
        // This size must equal the count that writeToParcel writes, because readStringArray fills
        // a preallocated array.
        String[] data = new String[16];

        in.readStringArray(data);
        this.moves = data[0];
        this.white = data[1];
        this.black = data[2];
        this.eco = data[3];
        this.result = data[4];
        this.event = data[5];
        this.whiteElo = data[6];
        this.blackElo = data[7];
        this.fen = data[8];
        this.date = data[9];
        this.number = data[10];
        this.annotator = data[11];
        this.site = data[12];
        this.round = data[13];
        this.whiteFederation = data[14];
        this.blackFederation = data[15];
        this.gameIndex = in.readInt();
        this.startLine = in.readInt();
        this.fcGameId = in.readInt();
        this.whiteClock = in.readString();
        this.blackClock = in.readString();
        this.timeControl = in.readString();
    }
}

/*
 * Holds one game's header fields and its place in a source listing as public mutable fields. It is
 * Serializable so it can be stored or passed as a whole, and toString prints every field by name.
 */
package com.dorvinex.common.pgn;

import java.io.Serializable;

public class GameListObject implements Serializable{

    /**
     * Java serialization compares this id when reading, so changing it stops previously serialized
     * objects from loading.
     */
    private static final long serialVersionUID = -3780928982164479704L;
    public String white;
    public String black;
    public String eco;
    public String result;
    public String event;
    public String eloWhite;
    public String eloBlack;
    public String date;
    public String annotator;
    public int gameNo;
    public int startLineNumber;
    public long mark;
    public String round;



    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null field prints as 'null'.
        return "GameListObject{" +
                "white='" + white + '\'' +
                ", black='" + black + '\'' +
                ", eco='" + eco + '\'' +
                ", result='" + result + '\'' +
                ", event='" + event + '\'' +
                ", eloWhite='" + eloWhite + '\'' +
                ", eloBlack='" + eloBlack + '\'' +
                ", date='" + date + '\'' +
                ", annotator='" + annotator + '\'' +
                ", gameNo=" + gameNo +
                ", startLineNumber=" + startLineNumber +
                ", mark=" + mark +
                ", round='" + round + '\'' +
                '}';
    }

    /**
     * round is not a parameter, so it stays null unless it is set afterwards.
     */
    public GameListObject(String white, String black, String eco, String result, String event, String eloWhite, String eloBlack, String date, String annotator, int gameNo, int startLineNumber, long mark) {
        this.white = white;
        this.black = black;
        this.eco = eco;
        this.result = result;
        this.event = event;
        this.eloWhite = eloWhite;
        this.eloBlack = eloBlack;
        this.date = date;
        this.annotator = annotator;
        this.gameNo = gameNo;
        this.startLineNumber = startLineNumber;
        this.mark = mark;
    }

    /**
     * The no-argument constructor leaves every string null and every number zero.
     */
    public GameListObject() {}
}

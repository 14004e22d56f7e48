/*
 * Holds one puzzle and carries it between screens as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same nine fields in the same order, and CREATOR rebuilds instances when
 * the activity reads its "key_pz_vo" extra.
 */
package com.dorvinex.common.puzzles;

import android.os.Parcel;
import android.os.Parcelable;

public class PuzzleVO implements Parcelable {
    public String puzzleId;
    public String title;
    /**
     * Written and read with the strings, so it is kept across the parcel as well.
     */
    public int toPlay;
    // Eg. White to play and win
    public String gameInfo;

    public String fen;
    public int level;
    public String notation;
    public String animateMove;
    public String gameLink;

    @Override
    public String toString() {
        return "PuzzleVO{" +
                "puzzleId='" + puzzleId + '\'' +
                ", title='" + title + '\'' +
                ", toPlay=" + toPlay +
                ", gameInfo='" + gameInfo + '\'' +
                ", fen='" + fen + '\'' +
                ", level=" + level +
                ", notation='" + notation + '\'' +
                ", animateMove='" + animateMove + '\'' +
                ", gameLink='" + gameLink + '\'' +
                '}';
    }

    public PuzzleVO() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in PuzzleVO(Parcel) field for field; one
        // change on only one side would shift every later value.
        dest.writeString(this.puzzleId);
        dest.writeString(this.title);
        dest.writeInt(this.toPlay);
        dest.writeString(this.gameInfo);
        dest.writeString(this.fen);
        dest.writeInt(this.level);
        dest.writeString(this.notation);
        dest.writeString(this.animateMove);
        dest.writeString(this.gameLink);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected PuzzleVO(Parcel in) {
        this.puzzleId = in.readString();
        this.title = in.readString();
        this.toPlay = in.readInt();
        this.gameInfo = in.readString();
        this.fen = in.readString();
        this.level = in.readInt();
        this.notation = in.readString();
        this.animateMove = in.readString();
        this.gameLink = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild PuzzleVO objects and arrays from a
     * Parcel.
     */
    public static final Creator<PuzzleVO> CREATOR = new Creator<PuzzleVO>() {
        @Override
        public PuzzleVO createFromParcel(Parcel source) {
            return new PuzzleVO(source);
        }

        @Override
        public PuzzleVO[] newArray(int size) {
            return new PuzzleVO[size];
        }
    };
}

/*
 * Carries one board snapshot between activities as a Parcelable: the FEN, orientation, last-move
 * squares, color settings, and two-entry arrays for players, clocks, federations and ratings.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order. A new
 * field therefore has to be added at the same place in both.
 */
package com.dorvinex.common.ui.shareboard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ShareBoardVO implements Parcelable {

  public String fen;
  /**
   * A pair of -1 values is the default when no move square is given.
   */
  int[] fromXY = new int[] { -1, -1 };
  int[] toXY = new int[] { -1, -1 };
  public int color;
  String[] players = new String[2];
  String[] clocks = new String[2];
  String[] feds = new String[2];
  String[] ratings = new String[2];
  public String result;
  boolean flipped;
  public int sqHighlightType;

  public ShareBoardVO(Parcel in) {
    fen = in.readString();
    flipped = in.readByte() != 0;
    // readIntArray and readStringArray fill these preallocated arrays in place and throw when the
    // parcel holds a different length. Every array must therefore be written with length 2 and
    // never as null.
    in.readIntArray(fromXY);
    in.readIntArray(toXY);
    color = in.readInt();
    in.readStringArray(players);
    result = in.readString();
    in.readStringArray(clocks);
    in.readStringArray(feds);
    in.readStringArray(ratings);
    sqHighlightType = in.readInt();
  }

  /**
   * Raw Creator type; Android finds it by the required static name CREATOR.
   */
  public static final Creator CREATOR = new Creator() {
    @Override public ShareBoardVO createFromParcel(Parcel in) {
      return new ShareBoardVO(in);
    }

    @Override public ShareBoardVO[] newArray(int size) {
      return new ShareBoardVO[size];
    }
  };

  @Override public String toString() {
    return "ShareBoardVO{"
        + "fen='"
        + fen
        + '\''
        + ", flipped="
        + flipped
        + ", fromXY="
        + Arrays.toString(fromXY)
        + ", toXY="
        + Arrays.toString(toXY)
        + ", color="
        + color
        + ", players="
        + Arrays.toString(players)
        + ", result='"
        + result
        + '\''
        + ", clocks="
        + Arrays.toString(clocks)
        + ", feds="
        + Arrays.toString(feds)
        + ", rating="
        + Arrays.toString(ratings)
        + ", sqHighlightType="
        + sqHighlightType
        + '}';
  }

  /**
   * 0 means the parcel holds no file descriptors.
   */
  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(fen);
    dest.writeByte((byte) (flipped ? 1 : 0));
    dest.writeIntArray(fromXY);
    dest.writeIntArray(toXY);
    dest.writeInt(color);
    dest.writeStringArray(players);
    dest.writeString(result);
    dest.writeStringArray(clocks);
    dest.writeStringArray(feds);
    dest.writeStringArray(ratings);
    dest.writeInt(sqHighlightType);
  }
}

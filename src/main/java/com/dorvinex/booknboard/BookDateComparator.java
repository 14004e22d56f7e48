/*
 * Sorts StoreBookVO items by mDateUploaded, parsed as dd/MM/yyyy, with the newest first; equal
 * dates compare as 0.
 */
package com.dorvinex.booknboard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class BookDateComparator implements Comparator<StoreBookVO> {

    @Override
    public int compare(StoreBookVO lhs, StoreBookVO rhs) {

        Date lhsDate = null;
        Date rhsDate = null;
        try {
            lhsDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(lhs.mDateUploaded);
            rhsDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(rhs.mDateUploaded);

            if(lhsDate.after(rhsDate)){
                return -1;
            }
            else if(rhsDate.after(lhsDate)){
                return 1;
            }

        } catch (ParseException e) {
            // If either string fails to parse, the pair counts as equal instead of throwing.
            e.printStackTrace();
        }

        return 0;
    }
}

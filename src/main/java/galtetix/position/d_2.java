package galtetix.position;

/** FEN writer. */
public class d_2 {

    public static String c(Position p) {
        return p.q();
    }
}

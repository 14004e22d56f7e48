package app.net;

/**
 * Constant tables of the boards: start positions, square labels, board colours, piece images and
 * font names. Boards are 64 bytes, row-major from a8; pieces 11..16 are white pawn, knight, bishop,
 * rook, queen, king and 21..26 the black ones.
 */
public final class BoardLayouts {

    /** Names of the built-in colour themes, in the order of darkSquareColors. */
    public static final String[] boardThemes = {"Brown", "Blue", "Green", "Gray", "Aqua", "Sky blue", "Fritz", "Old brown"};

    /**
     * The same array object as boardThemes, not a copy: a write through either shows in both.
     */
    public static final String[] entries = boardThemes;

    /**
     * ARGB ints, fully opaque; entry i belongs to boardThemes[i], so every per-theme table needs 8
     * entries.
     */
    public static final int[] darkSquareColors = {0xFFB58863, 0xFF5D7FA8, 0xFF769656, 0xFF8C8C8C, 0xFF4FA3A5, 0xFF6CA6CD, 0xFF8F8F8F, 0xFF9C6B3F};

    public static final int[] lightSquareColors = {0xFFF0D9B5, 0xFFDEE6EF, 0xFFEEEED2, 0xFFDCDCDC, 0xFFD6F0F0, 0xFFE6F2FA, 0xFFF2F2F2, 0xFFE8C99B};

    /**
     * The same 8 themes as "#RRGGBB" strings, in boardThemes order.
     */
    public static final String[] borderColors = {"#8B5A2B", "#34506F", "#4E6B36", "#5C5C5C", "#2E7072", "#3F7BA3", "#5E5E5E", "#6B4423"};

    public static final String[] veryLightColors = {"#FAF0E0", "#F0F4F8", "#F7F7EC", "#F2F2F2", "#EBF8F8", "#F3F9FD", "#FAFAFA", "#F6E8D2"};

    /**
     * The same array object as borderColors.
     */
    public static final String[] layoutBorderColors = borderColors;

    public static final String[] layoutTinyBorderColors = {"#6E4520", "#27405A", "#3C5429", "#474747", "#225657", "#2F5F80", "#474747", "#52331A"};

    /** Square colours; index 5 is the background of the hatched board. */
    public static final String[] squareColors = {"#F0D9B5", "#B58863", "#F7EC74", "#DAC34B", "#6FA8DC", "#FFFFFF"};

    /** One entry per built-in theme: the wooden themes are numbered after them. */
    public static final String[] woodenBoardColors = borderColors;

    /**
     * Index 0 is a8 and 63 is h1, unlike SquareUtils where 0 is a1; so 24 at index 0 is the black
     * rook on a8 and 16 at index 60 the white king on e1.
     */
    public static final byte[] startingBoard = {
            24, 22, 23, 25, 26, 23, 22, 24,
            21, 21, 21, 21, 21, 21, 21, 21,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            11, 11, 11, 11, 11, 11, 11, 11,
            14, 12, 13, 15, 16, 13, 12, 14};

    /**
     * Both aliases below are this very array: changing one entry changes the start for every user.
     */
    public static final byte[] startingLayout = startingBoard;

    public static final byte[] initialPosition = startingBoard;

    /** The board shown by the theme preview: the start after 1.e4 e5 2.Nf3 Nc6. */
    public static final byte[] samplePosition = {
            24, 0, 23, 25, 26, 23, 22, 24,
            21, 21, 21, 21, 0, 21, 21, 21,
            0, 0, 22, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 21, 0, 0, 0,
            0, 0, 0, 0, 11, 0, 0, 0,
            0, 0, 0, 0, 0, 12, 0, 0,
            11, 11, 11, 11, 0, 11, 11, 11,
            14, 12, 13, 15, 16, 13, 0, 14};

    /**
     * squareLabels[i] names board index i: 36 is row 4, file 4, so "e4".
     */
    public static final String[] squareLabels = {
            "a8", "b8", "c8", "d8", "e8", "f8", "g8", "h8",
            "a7", "b7", "c7", "d7", "e7", "f7", "g7", "h7",
            "a6", "b6", "c6", "d6", "e6", "f6", "g6", "h6",
            "a5", "b5", "c5", "d5", "e5", "f5", "g5", "h5",
            "a4", "b4", "c4", "d4", "e4", "f4", "g4", "h4",
            "a3", "b3", "c3", "d3", "e3", "f3", "g3", "h3",
            "a2", "b2", "c2", "d2", "e2", "f2", "g2", "h2",
            "a1", "b1", "c1", "d1", "e1", "f1", "g1", "h1"};

    /**
     * Entry i equals squareLabels[63 - i]: 0 is h1, 63 is a8.
     */
    public static final String[] flippedSquareLabels = {
            "h1", "g1", "f1", "e1", "d1", "c1", "b1", "a1",
            "h2", "g2", "f2", "e2", "d2", "c2", "b2", "a2",
            "h3", "g3", "f3", "e3", "d3", "c3", "b3", "a3",
            "h4", "g4", "f4", "e4", "d4", "c4", "b4", "a4",
            "h5", "g5", "f5", "e5", "d5", "c5", "b5", "a5",
            "h6", "g6", "f6", "e6", "d6", "c6", "b6", "a6",
            "h7", "g7", "f7", "e7", "d7", "c7", "b7", "a7",
            "h8", "g8", "f8", "e8", "d8", "c8", "b8", "a8"};

    /** Font of each text piece style; index 5 is the default style. */
    public static final String[] fontNames = {"ChessCases.ttf", "ChessCases.ttf", "ChessCases.ttf", "ChessCases.ttf", "ChessCases.ttf", "ChessCases.ttf"};

    public static final String[] typefaceNames = {"ChessCases.ttf"};

    public static final String[] fonts = {"ChessCases.ttf"};

    /** Piece images: white king, queen, rook, bishop, knight, pawn, then the black ones. */
    public static final int[] pieceImages = {
            DrawableResources.wking, DrawableResources.wqueen, DrawableResources.wrook,
            DrawableResources.wbishop, DrawableResources.wnight, DrawableResources.wpawn,
            DrawableResources.bking, DrawableResources.bqueen, DrawableResources.brook,
            DrawableResources.bbishop, DrawableResources.bnight, DrawableResources.bpawn};

    /**
     * The same array as pieceImages, king first, so its order runs opposite to the piece codes
     * 1..6, which go pawn to king.
     */
    public static final int[] pieceDrawableIds = pieceImages;

    /** FEN letter of each piece kind, indexed by piece % 10. */
    public static final String[] pieceNames = {" ", "P", "N", "B", "R", "Q", "K"};

    /** Square labels of the board as shown: GameSession.setSymbols picks these when not flipped. */
    public static final String[] asciiSymbols = squareLabels;

    /** Square labels of the flipped board. */
    public static final String[] unicodeSymbols = flippedSquareLabels;

    // Package names are hidden text whose values the code does not hold.
    public static final char[] livePackageName = {};

    public static final char[] mainPackagePrefix = {};

    public static final char[] extraPackagePrefix = {};

    public static final char[] packageNameData = {};
}

package chess.game;

/** The tags of a game that its title shows. */
public class Header {

    private final GameModel model;

    Header(GameModel model) {
        this.model = model;
    }

    public String getResult() {
        // A missing tag reads as the PGN unknown value: "*" for the result, "?" for the names.
        return model.getTag("Result", "*");
    }

    public String getWhite() {
        return model.getTag("White", "?");
    }

    public String getBlack() {
        return model.getTag("Black", "?");
    }
}

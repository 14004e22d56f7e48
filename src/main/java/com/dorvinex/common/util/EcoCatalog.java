/*
 * Finds the opening (ECO) entry for a chess game by loading a serialized table of openings once
 * and matching the game's positions against it. getInstance lazily builds the single instance,
 * whose constructor reads the table from a raw resource. lookupEco then walks a new PgnGame, built
 * from the game's model, backwards from its final position until a position's hash code is found
 * as a key.
 */
package com.dorvinex.common.util;

import android.content.Context;

import app.net.MiscRes;
import chess.game.PgnGame;
import com.dorvinex.eco.ECOVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.logging.Logger;

/**
 * 
 * Class responsible for searching in the ECO file the current opening.
 *
 */
public class EcoCatalog {
	private static final Logger	log	= Logger.getLogger(EcoCatalog.class.getName());
 	private static final Charset	charset	= Charset.forName("utf-8");
																													
	private Hashtable<String, ECOVO> ecoTable;
	private static EcoCatalog instance;
	
	private EcoCatalog(Context context) {
		 String pathname	= "/WEB-INF/eco.dat";
		
		loadEcoData(context, pathname);
	}

    private static EcoCatalog createInstance(Context context) {
        return instance = new EcoCatalog(context);
    }

	/**
	 * Only the first call's context is used for loading; later contexts are ignored.
	 */
	public static EcoCatalog getInstance(Context context) {
		if(instance == null) {
			instance = createInstance(context);
		}
		
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private void loadEcoData(Context context, String pathname) {
		InputStream ficheiroLeer = context.getResources().openRawResource(MiscRes.eco);
		
		try {
			ObjectInputStream objreader = new ObjectInputStream(ficheiroLeer);
			ecoTable = (Hashtable<String, ECOVO>) objreader.readObject();
			objreader.close(); ficheiroLeer.close();
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public ECOVO lookupEco(PgnGame partida) {
		ECOVO voEco = null;

        if(ecoTable == null || partida == null) {
            return null;
        }

		PgnGame pg = new PgnGame(partida.getModel());

		if(pg.getPlyCount() <= 3 && pg.getResult() == 3) {
			return null;
		}
		
		pg.gotoEnd();

		// walk back through the game until a known opening position is found
		do {
			// Keys are looked up as the decimal string of the position's hashCode; since the walk
			// starts at the end, the deepest matching position wins.
			voEco = ecoTable.get(String.valueOf(pg.getPosition().hashCode()));

		} while (pg.goBack() && voEco == null);
        			
		return voEco;
	}
}

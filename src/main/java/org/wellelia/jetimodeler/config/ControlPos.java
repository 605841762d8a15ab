package org.wellelia.jetimodeler.config;

import org.wellelia.jetimodeler.names.ModelNames;

/**
 * Ermittelt die Geberpositionen der Schalter
 */
public class ControlPos {
    

    /**
     * One entry per Geber at index Geber minus 1. For a positive direction the entry is the
     * position reached, and a negative direction gives the opposite one.
     */
    static public String posOK[] = {"U","O","U","O","U","O","U","U","U","O","U","O","U","O","U","U","U","U","U","U","U","U","U","U","U","U"};
    
    
    /**
     * gibt die Bezeichnung der Geberposition zurück
     * @param i Geber (ab 1)
     * @param direction Richtung
     * @return "??" unbekannter Geber, ansonsten die Bezeichnung der Position
     */
    public static String getPos(int i, int direction){
        // Only numbers above 26 are rejected here, and valid Geber numbers start at 1.
        if (i > 26) {
            return "??";
        }
        if(direction > 0){
            switch(posOK[i-1]){
                case "U": return ModelNames.getRessource().getString("U");
                case "O": return ModelNames.getRessource().getString("O");
                case "L": return ModelNames.getRessource().getString("L");
                default: return "??";
            }
        }else if(direction < 0){
            switch(posOK[i-1]){
                case "U": return ModelNames.getRessource().getString("O");
                case "O": return ModelNames.getRessource().getString("U");
                case "L": return ModelNames.getRessource().getString("R");
                default: return "??";
            }
        }else{
            // Direction zero is the middle position for every Geber, and posOK is not consulted.
            return ModelNames.getRessource().getString("M");
        }
    }
    
    
    /**
     * gibt den Index der Geberposition zurück
     * @param i Geber (ab 1)
     * @param direction Richtung
     * @return -1 unbekannter Geber, ansonsten der Index der Position
     */
    public static int getPosition(int i, int direction){
        // Example: Geber 2 is "O", so direction +1 gives 2, -1 gives 0 and 0 gives 1.
        if(i > 26) return -1;
        if(direction > 0){
            switch(posOK[i-1]){
                case "U": return 0;
                case "O": return 2;
                case "L": return 0;
                default: return -1;
            }
        }else if(direction < 0){
            switch(posOK[i-1]){
                case "U": return 2;
                case "O": return 0;
                case "L": return 2;
                default: return -1;
            }
        }else{
            return 1;
        }
    }
}

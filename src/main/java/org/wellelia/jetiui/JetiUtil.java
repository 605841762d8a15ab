/*
 * Static helpers shared by the panes: refilling choice controls while keeping the selected
 * position, formatting raw integers as percent or seconds text, building a G/S label with an icon,
 * loading an FXML file with its controller attached, and collapsing or restoring a GridPane row.
 */
package org.wellelia.jetiui;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;

public class JetiUtil {
    /**
     * Replaces all items and then reselects by index, not by item, so the same position stays
     * chosen even if the item there is different.
     */
    public static void changeResource(ChoiceBox cbo, Object... e) {
        int i = cbo.getSelectionModel().getSelectedIndex();
        cbo.getItems().setAll(e);
        cbo.getSelectionModel().select(i);
    }

    public static void changeResource(ComboBox cbo, Object... e) {
        int i = cbo.getSelectionModel().getSelectedIndex();
        cbo.getItems().setAll(e);
        cbo.getSelectionModel().select(i);
    }

    public static String getPercent(int v) {
        return String.valueOf(v) + "%";
    }

    /**
     * Treats 4000 as 100 percent, with integer division that truncates: 2000 gives "50%", 39 gives
     * "0%".
     */
    public static String convertPercent(int v) {
        return getPercent(v * 100 / 4000);
    }

    /**
     * The value is in tenths of a second: 25 gives "2.5s".
     */
    public static String getSecond(int v) {
        return String.valueOf(v / 10.0) + "s";
    }

    public static Label getGlobalLabel(boolean b) {
        Label l;
        if (b) {
            l = new Label("G", new ImageView("/org/wellelia/jetiui/graphics/Global.png"));
        } else {
            l = new Label("S", new ImageView("/org/wellelia/jetiui/graphics/Seperate.png"));
        }
        return l;
    }

    /**
     * Resolves fxml relative to class c and loads it with rb as its resources. The controller is
     * stored in the root's userData so callers can fetch it from the node. On IOException it logs
     * and returns null.
     */
    public static Parent loadFXML(String fxml, Class c, ResourceBundle rb) {
        try {
            URL location = c.getResource(fxml);

            FXMLLoader loader = new FXMLLoader(location, rb);
            Parent p = loader.load();
            p.setUserData(loader.getController());
            return p;
        } catch (IOException ex) {
            Logger.getLogger("global").log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Needs a RowConstraints entry at row. Only nodes with an explicit row index equal to row are
     * hidden, and nodes with a bound visible property are skipped, since setting a bound property
     * throws.
     */
    public static void hideRow(GridPane p, int row) {
        RowConstraints r = p.getRowConstraints().get(row);
        r.setMaxHeight(0);
        r.setMinHeight(0);
        r.setPrefHeight(0);

        for (Node n : p.getChildren()) {
            if (!n.visibleProperty().isBound()) {
                Integer rowIndex = GridPane.getRowIndex(n);
                if (rowIndex != null && rowIndex == row) {
                    n.setVisible(false);
                }
            }
        }
    }

    /**
     * Undoes hideRow, with the same rules for which nodes change.
     */
    public static void showRow(GridPane p, int row) {
        RowConstraints r = p.getRowConstraints().get(row);
        // The row sizes to its content again, at least 10 high.
        r.setMaxHeight(Region.USE_COMPUTED_SIZE);
        r.setMinHeight(10);
        r.setPrefHeight(Region.USE_COMPUTED_SIZE);

        for (Node n : p.getChildren()) {
            if (!n.visibleProperty().isBound()) {
                Integer rowIndex = GridPane.getRowIndex(n);
                if (rowIndex != null && rowIndex == row) {
                    n.setVisible(true);
                }
            }
        }
    }


}

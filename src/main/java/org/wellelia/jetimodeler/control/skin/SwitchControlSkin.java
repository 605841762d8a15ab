/*
 * Skins a SwitchControl as one horizontal row: a name label, a 20x20 pane showing the switch
 * state, and a button with a down-arrow image. The constructor builds the row, fills it from the
 * control's current Switch, and registers listeners that dispose later removes. Replacing the
 * Switch relabels and redraws at once. Size or disable changes only set a flag, and the next
 * layoutChildren pass clears it and redraws. What is drawn depends on the switch type, its
 * reverse, proportional and middle flags, and the skin's value field.
 */
package org.wellelia.jetimodeler.control.skin;

import javafx.beans.InvalidationListener;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;

import org.wellelia.jetimodeler.control.SwitchControl;
import org.wellelia.jetimodeler.model.Switch;

public class SwitchControlSkin extends SkinBase<SwitchControl> {

    /**
     * Starts true so the first layout pass draws the switch node even if no listener has fired
     * yet.
     */
    private boolean invalidControl = true;
    private HBox box;
    private Label lblName;
    private Button btnSelect;
    /**
     * Input level the drawing compares against; 4000 is also the level that fills the whole
     * proportional indicator when a middle position exists.
     */
    private int value = 4000;
    private Pane switchNode;
    /**
     * Only marks the skin dirty, so several width, height or disable changes before one layout
     * pass cause a single redraw.
     */
    private InvalidationListener invalidControlListener = (observable) -> {
        invalidControl = true;
    };
    /**
     * Updates the label and redraws the switch node for the new switch.
     */
    private InvalidationListener invalidSwitch = (observable) -> {
        changeControl();
    };

    /**
     * The Switch may be null here; the label then shows "..." and the pane stays empty until a
     * Switch is set.
     */
    public SwitchControlSkin(SwitchControl control) {
        super(control);
        box = new HBox(5);
        box.setAlignment(Pos.CENTER_LEFT);
        // The box sizes to its children.
        box.setPrefHeight(Region.USE_COMPUTED_SIZE);
        box.setPrefWidth(Region.USE_COMPUTED_SIZE);
        box.setPadding(new Insets(5));
        lblName = new Label();
        box.getChildren().add(lblName);
        switchNode = new Pane();
        switchNode.setMinHeight(0);
        switchNode.setMaxWidth(0);
        switchNode.setPrefHeight(20);
        switchNode.setPrefWidth(20);
        // Caps the node at its 20x20 pref size.
        switchNode.setMaxHeight(Region.USE_PREF_SIZE);
        switchNode.setMaxWidth(Region.USE_PREF_SIZE);
        box.getChildren().add(switchNode);
        btnSelect = new Button();
        // The image is looked up next to this class's package; if it is missing, getResource
        // returns null and construction fails with a NullPointerException.
        ImageView downView = new ImageView(getClass().getResource("down.png").toExternalForm());
        btnSelect.setGraphic(downView);
        // Copies the control's disabled state once; the disable listener registered below only
        // marks the skin dirty.
        btnSelect.setDisable(getSkinnable().isDisable());
        box.getChildren().add(btnSelect);
        Switch sw = control.getControl();
        if (sw != null) {
            lblName.setText(sw.getNameWithPosition());
            drawSwitchNode(sw);
        } else {
            lblName.setText("...");
        }
        getChildren().add(box);
        // These listener instances are the same ones dispose removes, so the fields must not be
        // reassigned.
        control.widthProperty().addListener(invalidControlListener);
        control.heightProperty().addListener(invalidControlListener);
        control.controlProperty().addListener(invalidSwitch);
        control.disableProperty().addListener(invalidControlListener);
    }

    @Override
    public void dispose() {
        // Detaches the four listeners added in the constructor so the control no longer calls into
        // a discarded skin.
        getSkinnable().widthProperty().removeListener(invalidControlListener);
        getSkinnable().heightProperty().removeListener(invalidControlListener);
        getSkinnable().controlProperty().removeListener(invalidSwitch);
        getSkinnable().disableProperty().removeListener(invalidControlListener);
        super.dispose();
    }

    /**
     * Unlike the constructor, the null branch also clears the pane, so a drawing of the previous
     * Switch does not stay visible.
     */
    private void changeControl() {
        Switch sw = getSkinnable().getControl();
        if (sw != null) {
            lblName.setText(sw.getNameWithPosition());
            drawSwitchNode(sw);
        } else {
            lblName.setText("...");
            switchNode.getChildren().clear();
        }
    }

    /**
     * Rebuilds the pane from scratch on each call. Types other than 1, 3 and 4 leave it empty.
     */
    private void drawSwitchNode(Switch sw) {
        if (sw == null) {
            return;
        }
        Pane pane = switchNode;
        pane.getChildren().clear();
        Circle circle;
        Rectangle rect;
        Line line;

        switch (sw.getType()) {
            case 1:
                // Centre (10,10) with radius 10 exactly covers the 20x20 pane.
                circle = new Circle(10, 10, 10);
                circle.setStroke(Color.BLACK);
                circle.setStrokeWidth(1);
                pane.getChildren().add(circle);
                break;
            case 3:
                ImageView image = null;
                if (sw.isReverse()) {
                    // Reverse negates the threshold. For example, with value 4000 and switch value
                    // -5000 the test is 4000 >= 5000, which is false, so notok.png is shown.
                    image = new ImageView(getClass().getResource(value >= -sw.getSwitchValue() ? "ok.png" : "notok.png").toExternalForm());
                } else {
                    // For example, with value 4000 and switch value 3000 the test is 4000 >= 3000,
                    // so ok.png is shown.
                    image = new ImageView(getClass().getResource(value >= sw.getSwitchValue() ? "ok.png" : "notok.png").toExternalForm());
                }
                if (image != null) {
                    switchNode.getChildren().add(image);
                }
                break;
            case 4:
                // A non-proportional type 4 behaves exactly like type 3. A proportional one draws
                // a bar gauge instead.
                if (!sw.isProportional()) {
                    image = null;
                    if (sw.isReverse()) {
                        image = new ImageView(getClass().getResource(value >= -sw.getSwitchValue() ? "ok.png" : "notok.png").toExternalForm());
                    } else {
                        image = new ImageView(getClass().getResource(value >= sw.getSwitchValue() ? "ok.png" : "notok.png").toExternalForm());
                    }
                    if (image != null) {
                        switchNode.getChildren().add(image);
                    }
                } else {
                    // Unfilled 15x20 outline, inset 2.5 on each side to centre it in the 20-wide
                    // pane.
                    rect = new Rectangle(2.5, 0, 15, 20);
                    rect.setFill(null);
                    rect.setStroke(Color.BLACK);
                    rect.setStrokeWidth(1);
                    pane.getChildren().add(rect);
                    // Reverse flips the sign of the input, so with value 4000 a reversed switch
                    // gives -4000 and fills the lower half.
                    int reversed = value;
                    if (sw.isReverse()) {
                        reversed = -value;
                    }
                    if (!sw.isMiddle()) {
                        //jeżeli nie ma pozycji środkowej
                        line = new Line(2.5, 10, 17.5, 10);
                        line.setStroke(Color.BLACK);
                        line.setStrokeWidth(1);
                        pane.getChildren().add(line);
                        // The checks below read reversed: below zero fills the lower half, above
                        // zero the upper half, and zero leaves only the centre line.
                        if (reversed < 0) {
                            rect = new Rectangle(2.5, 10, 15, 10);
                            rect.setFill(Color.BLACK);
                            rect.setStroke(Color.BLACK);
                            rect.setStrokeWidth(1);
                            pane.getChildren().add(rect);
                        } else if (reversed > 0) {
                            rect = new Rectangle(2.5, 0, 15, 10);
                            rect.setFill(Color.BLACK);
                            rect.setStroke(Color.BLACK);
                            rect.setStrokeWidth(1);
                            pane.getChildren().add(rect);
                        }
                    } else {
                        // With a middle position, 0 fills only the lower half, 4000 fills the
                        // whole outline, and any other value leaves just the outline.
                        if (value == 0) {
                            rect = new Rectangle(2.5, 10, 15, 10);
                            rect.setFill(Color.BLACK);
                            rect.setStroke(Color.BLACK);
                            rect.setStrokeWidth(1);
                            pane.getChildren().add(rect);
                        } else if (value == 4000) {
                            rect = new Rectangle(2.5, 0, 15, 20);
                            rect.setFill(Color.BLACK);
                            rect.setStroke(Color.BLACK);
                            rect.setStrokeWidth(1);
                            pane.getChildren().add(rect);
                        }
                    }
                }
        }
    }

    /**
     * The width and height are not used; the redraw depends only on the current Switch and value.
     */
    private void updateControl(double width, double height) {
        Switch control = getSkinnable().getControl();
        drawSwitchNode(control);
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // The box's padding of 5 is already included in its own pref height; only the skinnable's
        // insets are added here.
        return topInset + bottomInset + box.prefHeight(width);
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        return rightInset + leftInset + box.prefWidth(height);
    }

    @Override
    protected double computeMaxHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // Max equals pref, so a parent cannot stretch the control beyond the row's natural size.
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computeMaxWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        // 20 matches the switch node's pref height, so the drawing area is kept even when space is
        // tight.
        return 20 + topInset + bottomInset;
    }

    @Override
    protected double computeMinWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        return 20 + rightInset + leftInset;
    }

    @Override
    protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight) {
        // The flag is reset only after the redraw, so a redraw that throws leaves it set and the
        // next pass tries again.
        if (invalidControl) {
            updateControl(contentWidth, contentHeight);
            invalidControl = false;
        }
        // A baseline offset of -1 tells layoutInArea to ignore baseline alignment and centre the
        // box in the content area.
        layoutInArea(box, contentX, contentY, contentWidth, contentHeight, -1, HPos.CENTER, VPos.CENTER);
    }

}

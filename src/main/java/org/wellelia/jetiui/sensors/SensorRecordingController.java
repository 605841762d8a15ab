/*
 * Shows and edits a model's sensor logging settings: a receiver-logging checkbox, an alarm-logging
 * checkbox, the names of four save controls and a tree table of sensors grouped under their group
 * entries. initialize binds the captions and sets up the table columns once, and bind then fills
 * every control from a Model. The tree has two levels: a root node made here holds the group rows
 * (param 0), and each group row holds the parameter sensors that follow it in the model's list.
 * Two custom cells change how group rows look: they draw no save checkbox, and their label can be
 * edited when the transmitter version is new enough.
 */
package org.wellelia.jetiui.sensors;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.scene.control.cell.TextFieldTreeTableCell;
import javafx.util.Callback;
import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Sensor;
import org.wellelia.jetimodeler.model.Switch;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class SensorRecordingController implements Initializable, UIModel {
    @FXML
    private CheckBox chkRX;

    @FXML
    private TreeTableView<Sensor> ttblSensor;
    @FXML
    private TreeTableColumn<Sensor, String> colLabel;
    @FXML
    private TreeTableColumn<Sensor, String> colUnit;
    @FXML
    private TreeTableColumn<Sensor, Boolean> colSave;

    @FXML
    private CheckBox chkAlarme;

    @FXML
    private Label lblGeber1;
    @FXML
    private Label lblGeber2;
    @FXML
    private Label lblGeber3;
    @FXML
    private Label lblGeber4;

    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;
    @FXML
    private Label lblL4;
    @FXML
    private Label lblL5;
    @FXML
    private Label lblL6;
    @FXML
    private Label lblL7;
    @FXML
    private Label lblL8;
    @FXML
    private Label lblL9;
    @FXML
    private Label lblL10;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("371"));
        lblL2.textProperty().bind(I8N.getStringBinding("261"));
        lblL3.textProperty().bind(I8N.getStringBinding("472"));
        lblL4.textProperty().bind(I8N.getStringBinding("573"));
        lblL5.textProperty().bind(I8N.getStringBinding("574"));
        lblL6.textProperty().bind(I8N.getStringBinding("575"));
        lblL7.textProperty().bind(I8N.getStringBinding("134"));
        lblL8.textProperty().bind(I8N.getStringBinding("134"));
        lblL9.textProperty().bind(I8N.getStringBinding("134"));
        lblL10.textProperty().bind(I8N.getStringBinding("134"));

        // Label cells use the sensor's own label property, so edits go straight to the Sensor.
        // Unit cells get a read-only wrapper made with the current unit name, so they keep that
        // value even if the unit changes later.
        colLabel.setCellValueFactory(c -> c.getValue().getValue().labelProperty());
        colLabel.setCellFactory(c -> new TextFieldSensorTreeTableCell(new DefaultStringConverter()));
        colUnit.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getValue().getUnitIDXName()));

        // The selected-property callback is null, so the checkbox cell falls back to the column's
        // cell value, which is the sensor's saving property.
        colSave.setCellFactory(column -> new CheckBoxSensorTreeTableCell(null, null));
        colSave.setCellValueFactory(c -> c.getValue().getValue().savingProperty());

    }

    @Override
    public void bind(Model model) {
        chkRX.setSelected(model.isLogRX());

        // The root sensor is made here only to be the top of the tree; it is not taken from the
        // model's sensor list.
        var rootSensor = new Sensor(model);
        rootSensor.setLabel("Root");
        var root = new TreeItem<>(rootSensor);
        TreeItem<Sensor> sroot = null;
        // Sensors are read in list order. Each entry with param 0 starts a new group, and each
        // later entry with a nonzero param joins the most recent group. Entries with id 0 are
        // skipped. Parameter entries that come before any group are dropped, because sroot is
        // still null. Example: [A(param 0), A1(param 1), B(param 0)] gives group A holding A1,
        // plus an empty group B.
        for (var sen : model.getSensors()) {
            if (sen.getId() != 0) {
                if (sen.getParam() == 0) {
                    sroot = new TreeItem<>(sen);
                    root.getChildren().add(sroot);
                } else {
                    if (sroot != null) {
                        sroot.getChildren().add(new TreeItem<>(sen));
                    }
                }

            }
        }
        // Groups with no children are removed. The filtered view is copied into a new list first,
        // because clearing the children would also empty the live filtered view. In the example
        // above, B is dropped.
        var nonEmpty = FXCollections.observableArrayList(root.getChildren().filtered(ti -> !ti.getChildren().isEmpty()));
        root.getChildren().clear();
        root.getChildren().addAll(nonEmpty);
        ttblSensor.setRoot(root);

        chkAlarme.setSelected(model.isLogAlarms());
        // The save-control list must have at least four entries; with fewer, get throws
        // IndexOutOfBoundsException.
        lblGeber1.setText(model.getSaveCtrl().get(0).getNameWithPosition());
        lblGeber2.setText(model.getSaveCtrl().get(1).getNameWithPosition());
        lblGeber3.setText(model.getSaveCtrl().get(2).getNameWithPosition());
        lblGeber4.setText(model.getSaveCtrl().get(3).getNameWithPosition());

    }

    @Override
    public void unbind() {
        save();
    }

    @Override
    public void changeFM(FlightMode fm) {
    }

    @Override
    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save() {
    }

    /**
     * A checkbox cell for the save column that draws no checkbox on group rows and keeps the
     * default rendering everywhere else.
     */
    private class CheckBoxSensorTreeTableCell extends CheckBoxTreeTableCell<Sensor, Boolean> {
        public CheckBoxSensorTreeTableCell(Callback<Integer, ObservableValue<Boolean>> getSelectedProperty, StringConverter<Boolean> converter) {
            super(getSelectedProperty, converter);
        }

        @Override
        public void updateItem(Boolean item, boolean empty) {
            if ((item == null) || empty) {
                super.updateItem(item, empty);
            } else {
                // A row that is not yet attached to a tree item gets the default rendering.
                TreeTableRow<Sensor> row = getTreeTableRow();
                if (row.getTreeItem() != null) {
                    var s = row.getTreeItem().getValue();
                    // On a group row, text and graphic are cleared after super, so no checkbox is
                    // drawn.
                    if (s.getParam() == 0) {
                        super.updateItem(item, empty);
                        setText(null);
                        setGraphic(null);
                    } else {
                        super.updateItem(item, empty);
                    }
                } else {
                    super.updateItem(item, empty);
                }
            }
        }
    }

    /**
     * A label cell that decides whether it can be edited each time it is updated. Only group rows
     * (param 0) become editable, and only when the model's transmitter version compares at or
     * above "4.27".
     */
    private class TextFieldSensorTreeTableCell extends TextFieldTreeTableCell<Sensor, String> {
        public TextFieldSensorTreeTableCell(StringConverter<String> converter) {
            super(converter);
        }

        @Override
        public void updateItem(String item, boolean empty) {
            // Editability is reset to false first because cells are reused across rows. Without
            // the reset, a cell that once showed an editable group row would stay editable on a
            // parameter row.
            setEditable(false);
            var row = getTreeTableRow();
            if (row.getTreeItem() != null) {
                var s = row.getTreeItem().getValue();
                if (s.getParam() == 0) {
                    if (s.getModel().getTxVersion().compareTo("4.27") >= 0) {
                        setEditable(true);
                    }
                }
            }
            super.updateItem(item, empty);
        }
    }
}

/*
 * Shows a model's timers in an editable table whose columns read each Timer's properties.
 * initialize wires cell values and header texts. bind attaches the model, builds the flight-mode
 * choice list, installs the mode cells and sets the table items. Four inner converters turn
 * numeric codes into localized text and back, copying their strings once when created, so
 * changeResource rebuilds them when the language changes. bind must run before changeResource,
 * which reuses the model and id list that bind stores.
 */
package org.wellelia.jetiui.timer;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.ChoiceBoxTableCell;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.StringConverter;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Timer;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class TimerPaneController implements Initializable, UIModel{

	@FXML
	private TableView<Timer> tblTimer;

	@FXML
	private TableColumn<Timer, String> colLabel;

	@FXML
	private TableColumn<Timer, String> colStartSw;

	@FXML
	private TableColumn<Timer, String> colResetSw;

	@FXML
	private TableColumn<Timer, String> colStart;

	@FXML
	private TableColumn<Timer, String> colEnd;

	@FXML
	private TableColumn<Timer, Number> colReport;

	@FXML
	private TableColumn<Timer, Number> colType;

	@FXML
	private TableColumn<Timer, Number> colReset;

	@FXML
	private TableColumn<Timer, String> colTime;

	@FXML
	private TableColumn<Timer, Number> colMode;

	@FXML
	private TableColumn<Timer, String> colRound;

	private Model model;

	/**
	 * Choices for the mode column: 0 and -1 first, then each flight mode id in model order; built
	 * in bind and shared by every rebuilt mode cell factory.
	 */
	private ObservableList<Number> fmID;

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// Only label cells edit in place, writing back through the bound property; the other text
		// columns wrap a fresh read-only string per call, so they display but cannot be edited.
		colLabel.setCellFactory(TextFieldTableCell.forTableColumn());
		colLabel.setCellValueFactory(c -> c.getValue().labelProperty());
		colLabel.textProperty().bind(I8N.getStringBinding("139"));

		colStartSw.setCellValueFactory(
				c -> new ReadOnlyStringWrapper(c.getValue().getTimerSwitch().getNameWithPosition()));
		colStartSw.textProperty().bind(I8N.getStringBinding("141"));

		// A timer without a reset switch shows an empty cell instead of a name.
		colResetSw.setCellValueFactory(c -> c.getValue().getResetSwitch() != null
				? new ReadOnlyStringWrapper(c.getValue().getResetSwitch().getNameWithPosition())
				: new ReadOnlyStringWrapper(""));
		colResetSw.textProperty().bind(I8N.getStringBinding("612"));

		colStart.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getStartTimeString()));
		colStart.textProperty().bind(I8N.getStringBinding("172"));

		colEnd.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getEndTimeString()));
		colEnd.textProperty().bind(I8N.getStringBinding("173"));

		// The choice values 0 to 3 must match the four slots of ReportConverter, whose toString
		// indexes its array directly; likewise 0 to 2 for TypeConverter and 0 to 1 for
		// ResetConverter.
		colReport.setCellFactory(ChoiceBoxTableCell.forTableColumn(new ReportConverter(rb), 0, 1, 2, 3));
		colReport.setCellValueFactory(c -> c.getValue().reportTypeProperty());
		colReport.textProperty().bind(I8N.getStringBinding("175"));

		colType.setCellFactory(ChoiceBoxTableCell.forTableColumn(new TypeConverter(rb), 0, 1, 2));
		colType.setCellValueFactory(c -> c.getValue().timerTypeProperty());
		colType.textProperty().bind(I8N.getStringBinding("174"));

		colReset.setCellFactory(ChoiceBoxTableCell.forTableColumn(new ResetConverter(rb), 0, 1));
		colReset.setCellValueFactory(c -> c.getValue().resetTypeProperty());
		colReset.textProperty().bind(I8N.getStringBinding("176"));

		colTime.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getTimeString()));

		// The mode column's cell factory needs the model's flight-mode ids, so it is installed in
		// bind instead.
		colMode.setCellValueFactory(c -> c.getValue().allModesProperty());
		colMode.textProperty().bind(I8N.getStringBinding("182"));

		colRound.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getRoundValuesString()));
		colRound.textProperty().bind(I8N.getStringBinding("171"));
	}

	@Override
	public void bind(Model m) {
		this.model = m;
		// A fresh list on each bind keeps ids from an earlier model out; modes with ids 3 and 5
		// give choices 0, -1, 3, 5.
		fmID = FXCollections.observableArrayList();
		fmID.setAll(0, -1);
		m.getFlightModes().stream().forEach(f -> fmID.add(f.getId()));
		// Takes the current I8N resources, not the bundle passed to initialize, so the two fixed
		// mode entries follow the active language.
		colMode.setCellFactory(ComboBoxTableCell.forTableColumn(new ModeConverter(I8N.getResources(), m), fmID));
		tblTimer.setItems(m.getTimers());
	}

	@Override
	public void unbind() {

	}

	@Override
	public void changeFM(FlightMode fm) {

	}

	@Override
	public void changeResource(ResourceBundle rb) {
		// Each converter is recreated with the new bundle because its texts were copied at
		// construction; header texts are bound and need nothing here.
		colMode.setCellFactory(ComboBoxTableCell.forTableColumn(new ModeConverter(rb, model), fmID));
		colReport.setCellFactory(ChoiceBoxTableCell.forTableColumn(new ReportConverter(rb), 0, 1, 2, 3));
		colType.setCellFactory(ChoiceBoxTableCell.forTableColumn(new TypeConverter(rb), 0, 1, 2));
		colReset.setCellFactory(ChoiceBoxTableCell.forTableColumn(new ResetConverter(rb), 0, 1));
		// Redraws visible cells so they pick up the new converters.
		tblTimer.refresh();
	}

	@Override
	public void save() {
		// do nothing

	}

	/**
	 * Maps report codes to localized text by array position, so a code must lie in 0 to 3.
	 */
	private class ReportConverter extends StringConverter<Number> {

		private String[] values = new String[4];

		public ReportConverter(ResourceBundle rb) {
			values[0] = rb.getString("17");
			values[1] = rb.getString("179");
			values[2] = rb.getString("180");
			values[3] = rb.getString("181");
		}

		@Override
		public String toString(Number object) {
			return values[object.intValue()];
		}

		@Override
		public Number fromString(String string) {
			// Returns the first index whose text equals the string exactly; text with no match
			// falls back to code 0.
			for (int i = 0; i < values.length; i++) {
				if (values[i].compareTo(string) == 0)
					return i;
			}
			return 0;
		}

	}

	private class ResetConverter extends StringConverter<Number> {

		private String[] values = new String[2];

		public ResetConverter(ResourceBundle rb) {
			values[0] = rb.getString("178");
			values[1] = rb.getString("177");
		}

		@Override
		public String toString(Number object) {
			return values[object.intValue()];
		}

		@Override
		public Number fromString(String string) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].compareTo(string) == 0)
					return i;
			}
			return 0;
		}

	}

	private class TypeConverter extends StringConverter<Number> {

		private String[] values = new String[3];

		public TypeConverter(ResourceBundle rb) {
			values[0] = rb.getString("23");
			values[1] = rb.getString("170");
			values[2] = rb.getString("171");
		}

		@Override
		public String toString(Number object) {
			return values[object.intValue()];
		}

		@Override
		public Number fromString(String string) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].compareTo(string) == 0)
					return i;
			}
			return 0;
		}
	}

	/**
	 * Uses a map because ids are not contiguous: 0 and -1 get fixed localized entries, then each
	 * flight mode id its label, and a mode whose id is 0 or -1 would replace the fixed entry since
	 * put overwrites.
	 */
	private class ModeConverter extends StringConverter<Number> {

		private Map<Integer, String> values;

		public ModeConverter(ResourceBundle rb, Model m) {
			values = new HashMap<>();
			values.put(0, rb.getString("270"));
			values.put(-1, rb.getString("356"));
			for (FlightMode f : m.getFlightModes()) {
				values.put(f.getId(), f.getLabel());
			}
		}

		@Override
		public String toString(Number object) {
			// An id missing from the map, such as a mode added after this converter was built,
			// gives null.
			return values.get(object);
		}

		@Override
		public Number fromString(String string) {
			// HashMap order is unspecified, so when two entries share a text the returned key is
			// not fixed; no match gives 0.
			Set<Map.Entry<Integer, String>> entries = values.entrySet();
			for (Map.Entry<Integer, String> entry : entries) {
				if (entry.getValue().compareTo(string) == 0)
					return entry.getKey();
			}
			return 0;
		}

	}

}

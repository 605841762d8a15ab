/*
 * Describes one control or switch assignment parsed from an eight-field comma-separated string:
 * id, reverse, proportional, n4, middle, switch value, n7 and type. init splits the string and
 * stores the fields, then, unless the string is the unassigned default, calls defineName, which
 * turns type and id (and n7 for type 0) into a display name, using calcName for indexed sources.
 * Naming problems are recorded as Error entries on the model rather than thrown, except an unknown
 * type, which throws. The model constructor also registers the new switch in the model's switch
 * list, while the transmitter constructor leaves it without a model.
 */
package org.wellelia.jetimodeler.model;

import java.text.MessageFormat;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.wellelia.jetimodeler.config.ControlPos;
import org.wellelia.jetimodeler.config.Transmitter;

/**
 * A switch assignment read from and written back to an eight-field comma-separated string.
 * toJsonString writes the fields in the same order init reads them, so the two round-trip.
 */
public class Switch {
	/**
	 * Parses as id 0, n7 -1 and type 0, which init names "..." without calling defineName.
	 */
	public static final String DEFAULT = "0,0,1,1,1,4000,-1,0";

	/**
	 * Indexed by id minus 9, so id 9 gives "Sa" and id 21 gives "P9".
	 */
	private static final String[] switchNames = { "Sa", "Sb", "Sc", "Sd", "Se", "Sf", "Sg", "Sh", "Si", "Sj", "Sk",
			"Sl", "P9", "P10", "Sm", "Sn", "So", "Sp" };

	private final IntegerProperty id = new SimpleIntegerProperty();
	private final ReadOnlyStringWrapper name = new ReadOnlyStringWrapper();
	private final IntegerProperty switchValue = new SimpleIntegerProperty();
	private final IntegerProperty type = new SimpleIntegerProperty();
	private final ReadOnlyBooleanWrapper reverse = new ReadOnlyBooleanWrapper();
	private final ReadOnlyBooleanWrapper middle = new ReadOnlyBooleanWrapper();
	private final ReadOnlyBooleanWrapper proportional = new ReadOnlyBooleanWrapper();
	private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
	private final ObjectProperty<Transmitter> transmitter = new SimpleObjectProperty<>();
	private final StringProperty function = new SimpleStringProperty();
	/**
	 * Holds the owner passed to the constructor; SnapRoll and TelCtrl pass themselves.
	 */
	private final ObjectProperty<Object> object = new SimpleObjectProperty<>();

	public Object getObject() {
		return object.get();
	}

	public void setObject(Object value) {
		object.set(value);
	}

	public ObjectProperty objectProperty() {
		return object;
	}

	public String getFunction() {
		return function.get();
	}

	public final void setFunction(String value) {
		function.set(value);
	}

	public StringProperty functionProperty() {
		return function;
	}

	/**
	 * Looks up by type and id, while getControl(Model) looks up by id alone. Control numbering
	 * starts at 1, so id 1 gives the model's first control.
	 */
	public final Control getControl() {
		if (getModel() == null) {
			return null;
		}
		if (getType() > 0 && getId() > 0) {
			return getModel().getControls().get(getId() - 1);
		} else {
			return null;
		}
	}

	public final void setTransmitter(Transmitter t) {
		transmitter.set(t);
	}

	public Transmitter getTransmitter() {
		return transmitter.get();
	}

	public Model getModel() {
		return model.get();
	}

	public final void setModel(Model value) {
		model.set(value);
	}

	public ObjectProperty transmitterProperty() {
		return transmitter;
	}

	public boolean isProportional() {
		return proportional.get();
	}

	public ReadOnlyBooleanProperty proportionalProperty() {
		return proportional.getReadOnlyProperty();
	}

	public boolean isMiddle() {
		return middle.get();
	}

	public ReadOnlyBooleanProperty middleProperty() {
		return middle.getReadOnlyProperty();
	}

	public boolean isReverse() {
		return reverse.get();
	}

	public ReadOnlyBooleanProperty reverseProperty() {
		return reverse.getReadOnlyProperty();
	}

	public int getType() {
		return type.get();
	}

	public IntegerProperty typeProperty() {
		return type;
	}

	/**
	 * The defaults of n4 and n7 never survive construction, since both constructors call init,
	 * which overwrites them.
	 */
	private final IntegerProperty n4 = new SimpleIntegerProperty(1);

	public int getN4() {
		return n4.get();
	}

	public void setN4(int value) {
		n4.set(value);
	}

	public IntegerProperty n4Property() {
		return n4;
	}

	private final IntegerProperty n7 = new SimpleIntegerProperty(-1);

	public int getN7() {
		return n7.get();
	}

	public void setN7(int value) {
		n7.set(value);
	}

	public IntegerProperty n7Property() {
		return n7;
	}

	public Switch(String s, Model m, String f, Object o) {
		// The model is set before init because defineName and calcName record errors through
		// getModel(). Each switch built this way also adds itself to the model's switch list.
		setModel(m);
		init(s, m.getTransmitter(), f, o, m.isDs24());
		m.getSwitches().add(this);
	}

	/**
	 * A switch built this way has no model, so defineName and calcName record no errors, the
	 * switch joins no switch list, and getControl() returns null.
	 */
	public Switch(String s, Transmitter tx, String f, Object o) {
		init(s, tx, f, o, tx.isDs24());
	}

	/**
	 * Sets the display name from type and id. Where the transmitter lacks the control, it records
	 * an error on the model, if the switch has one.
	 */
	public void defineName(Transmitter tx, boolean ds24) {
		switch (getType()) {
		case 0:
			// For type 0, a non-negative n7 selects a source named by calcName; a negative n7
			// falls back to a physical switch named from the id, which needs an id of at least 9.
			int i = getN7();
			if (i >= 0) {
				name.set(calcName(i, ds24));
			} else {
				name.set(switchNames[getId() - 9] + " n.a.");
				if (getModel() != null) {
					getModel().getError().add(new Error(
							MessageFormat.format("Geber {0} bei diesem Sender nicht vorhanden.", switchNames[getId() - 9]),
							"Ein anderer Geber zuweisen", 0));
				}
			}
			break;
		case 1:
			// Ids 3 and 4 are named P4 and P3, the reverse of their numbers. Any other id leaves
			// the name unset.
			switch (getId()) {
			case 1:
			case 2:
				name.set("P" + getId());
				break;
			case 3:
				name.set("P4");
				break;
			case 4:
				name.set("P3");
				break;
			}
			break;
		case 2:
		case 7:
			name.set("P" + getId());
			break;
		case 3:
		case 4:
		case 5:
			// The name is always the switchNames entry. An error is recorded when the
			// transmitter's getControlT list is too short for index i or holds 0 there; for
			// example, id 11 is named "Sc" and checks index 2.
			i = getId() - 9;
			name.set(switchNames[i]);
			if (i < tx.getControlT().size() && tx.getControlT().get(i) != 0) {
			} else if (getModel() != null) {
				getModel().getError()
						.add(new Error(
								MessageFormat.format(
										"Funktion {1} verwendet Geber {0} der bei diesem Sender nicht vorhanden ist!",
										name.get(), getFunction()),
								"Anderer Geber verwenden", 0));
			}
			break;
		default:
			// Any type outside 0 to 5 and 7 ends here, so init also throws for such strings.
			throw new IllegalArgumentException("Wrong n8");
		}
	}

	private void init(String s, Transmitter tx, String f, Object o, boolean ds24) {
		// The string needs at least eight comma-separated fields, with numeric id, n4, switch
		// value, n7 and type; otherwise split indexing or Integer.valueOf throws. A flag counts as
		// set only for the exact text "1".
		String[] split = s.split(",");
		setFunction(f);
		setTransmitter(tx);
		setObject(o);
		setId(Integer.valueOf(split[0]));
		reverse.set(split[1].compareTo("1") == 0);
		proportional.set(split[2].compareTo("1") == 0);
		setN4(Integer.valueOf(split[3]));
		middle.set(split[4].compareTo("1") == 0);
		setSwitchValue(Integer.valueOf(split[5]));
		n7.set(Integer.valueOf(split[6]));
		type.set(Integer.valueOf(split[7]));
		if (getId() == 0 && getN7() == -1 && getType() == 0) {
			name.set("...");
		} else {
			defineName(tx, ds24);
		}
	}

	public Control getControl(Model m) {
		int id;

		if (m == null) {
			return null;
		}
		id = getId();
		// An id of 0 or below means no control. Unlike getControl(), this ignores the type, so a
		// type 0 switch with a positive id still resolves.
		if (id > 0) {
			return m.getControls().get(id - 1);
		} else {
			return null;
		}
	}

	public String getSwitchPoint() {
		if (isProportional())
			return "Prop";

		// Scales by 100/4000 with integer division, so 2000 gives "50" and 1999 gives "49",
		// because 199900/4000 truncates.
		return String.valueOf(getSwitchValue() * 100 / 4000);
	}

	public int getId() {
		return id.get();
	}

	public final void setId(int value) {
		id.set(value);
	}

	public IntegerProperty idProperty() {
		return id;
	}

	public String getName() {
		return name.get();
	}

	public String getNameWithPosition() {
		// Types 3 to 6 that are not proportional get the ControlPos position appended after a
		// comma, and a reversed switch wraps that pair in "Nicht(...)". Every other switch shows
		// the bare name.
		if ((getType()) > 2 && ((getType()) < 7) && !isProportional()) {
			if (isReverse()) {
				return "Nicht(" + getName() + "," + (ControlPos.getPos(getId(), getSwitchValue())) + ")";
			}
			return getName() + "," + ControlPos.getPos(getId(), getSwitchValue());
		} else {
			return getName();
		}
	}

	public ReadOnlyStringProperty nameProperty() {
		return name.getReadOnlyProperty();
	}

	public int getSwitchValue() {
		return switchValue.get();
	}

	public final void setSwitchValue(int value) {
		switchValue.set(value);
	}

	public IntegerProperty switchValueProperty() {
		return switchValue;
	}

	private String calcName(int i, boolean ds24) {

		// The checks run in this order and their ranges do not overlap. They are 127, then 0–15
		// (0–23 with ds24) as L1 upward, so 5 gives "L6"; 32–46, only with ds24, as V01 upward;
		// 64–71 from gname; 80–85 (80–89 with ds24) as Q1 upward; 105–111 as TR0 upward; 90–97 as
		// CH1 upward; and 48–55 (48–63 with ds24) as MX1 upward, so 50 gives "MX3".
		if (i == 127) {
			return "Log. MAX";
		} else if (i >= 0 && i < (ds24 ? 24 : 16)) {
			return "L" + String.valueOf(i + 1);
		} else if ((ds24 && i >= 32) && i <= 46) {
			return "V" + String.format("%02d", i - 31);
		} else if (i >= 64 && i <= 71) {
			String[] gname = { "GX", "GY", "GZ", "G/L", "G/R", "GXL", "GXF", "GHi" };
			return gname[i - 64];
		} else if ((i >= 80) && (i <= (ds24 ? 89 : 85))) {
			return "Q" + String.valueOf(i - 79);
		} else if ((i >= 105) && (i < 112)) {
			return "TR" + String.valueOf(i - 105);
		} else if ((i >= 90) && (i < 98)) {
			return "CH" + String.valueOf(i - 89);
		} else if ((i >= 48) && (i <= (ds24 ? 63 : 55))) {
			return "MX" + String.valueOf(i - 47);
		} else {
			// An unknown index records an error, where the switch has a model, and yields an empty name.
			if (getModel() != null) {
				getModel().getError()
						.add(new Error(
								MessageFormat.format("Geber {0} für Funktion {1} nicht bekannt", i, getFunction()),
								"Anderer Geber verwenden.", 0));
			}
			return "";
		}
	}

	public String toJsonString() {
		// Flags are written as 1 or 0. Since init sets a flag only for "1", any other flag text
		// that was read in comes back out as 0.
		String s = String.valueOf(getId()) + ",";
		s = s + (isReverse() ? "1," : "0,");
		s = s + (isProportional() ? "1," : "0,");
		s = s + getN4() + ",";
		s = s + (isMiddle() ? "1," : "0,");
		s = s + getSwitchValue() + ",";
		s = s + getN7() + ",";
		s = s + getType();
		return s;
	}

	/**
	 * Returns the display name, which is null when no branch of init or defineName set it, such as
	 * type 1 with id 5.
	 */
	public String toString() {
		return name.get();
	}
}

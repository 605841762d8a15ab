/*
 * Lets the user choose the entries of a user menu with two tables: the chosen entries in order,
 * and the remaining entries that can be added. bind fills both from the model and the menu
 * catalogue, and changeResource rebuilds them for a new language. insert and delete move selected
 * entries between the tables and update the model's list of menu indices, while drag and drop
 * reorders the chosen table. bind must run before insert, delete or changeResource, which read the
 * stored model.
 */
package org.wellelia.jetiui.menu;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

import org.wellelia.jetimodeler.config.MenuItem;
import org.wellelia.jetimodeler.config.Menus;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class UserMenuController implements Initializable, UIModel {
	/**
	 * The dragged row index travels under this format; it is one static instance because JavaFX
	 * rejects creating a second format with the same identifier.
	 */
	private static final DataFormat SERIALIZED_MIME_TYPE = new DataFormat("application/x-java-serialized-object");

	@FXML
	private TableView<MenuItem> tblUserMenu;
	@FXML
	private TableColumn<MenuItem, Number> colNr;
	@FXML
	private TableColumn<MenuItem, String> colName;

	@FXML
	private TableView<MenuItem> tblAllMenu;
	@FXML
	private TableColumn<MenuItem, String> colLabel;
	@FXML
	private TableColumn<MenuItem, Number> colAllNr;

	private ObservableList<MenuItem> menuList;
	private Model model;

	public UserMenuController() {
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// The number is the row position plus one, found with indexOf, so it follows the item's
		// place in the list rather than any value on the item.
		colNr.setCellValueFactory(c -> new ReadOnlyIntegerWrapper(tblUserMenu.getItems().indexOf(c.getValue()) + 1));
		colName.setCellValueFactory(c -> c.getValue().nameProperty());
		colLabel.setCellValueFactory(c -> c.getValue().nameProperty());
		colAllNr.setCellValueFactory(c -> c.getValue().idProperty());
		// rows of the user menu can be reordered by drag and drop; the dragboard carries the source row index
		tblUserMenu.setRowFactory(tv -> {
			TableRow<MenuItem> row = new TableRow<>();
			row.setOnDragDetected(event -> {
				if (!row.isEmpty()) {
					Integer index = row.getIndex();
					Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
					db.setDragView(row.snapshot(null, null));
					ClipboardContent cc = new ClipboardContent();
					cc.put(SERIALIZED_MIME_TYPE, index);
					db.setContent(cc);
					event.consume();
				}
			});

			row.setOnDragOver(event -> {
				Dragboard db = event.getDragboard();
				if (db.hasContent(SERIALIZED_MIME_TYPE)) {
					// A drop is accepted only on a row other than the source, so dropping a row
					// onto itself does nothing.
					if (row.getIndex() != ((Integer) db.getContent(SERIALIZED_MIME_TYPE)).intValue()) {
						event.acceptTransferModes(TransferMode.MOVE);
						event.consume();
					}
				}
			});

			row.setOnDragDropped(event -> {
				Dragboard db = event.getDragboard();
				if (db.hasContent(SERIALIZED_MIME_TYPE)) {
					int draggedIndex = (Integer) db.getContent(SERIALIZED_MIME_TYPE);
					// The dragged item is removed before the drop index is read, so later indices
					// shift down by one: with A,B,C,D, dragging A (0) onto row 2 gives B,C,A,D,
					// and dragging D (3) onto row 1 gives A,D,B,C.
					MenuItem draggedItem = tblUserMenu.getItems().remove(draggedIndex);
					int dropIndex;
					if (row.isEmpty()) {
						// Dropping on an empty row below the data appends the item to the end of
						// the shortened list.
						dropIndex = tblUserMenu.getItems().size();
					} else {
						dropIndex = row.getIndex();
					}
					tblUserMenu.getItems().add(dropIndex, draggedItem);
					event.setDropCompleted(true);
					tblUserMenu.getSelectionModel().select(dropIndex);
					event.consume();
				}
			});
			return row;
		});
		// Several remaining entries can be selected, so insert can move them in one step.
		tblAllMenu.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	@Override
	public void bind(Model p) {
		model = p;
		tblUserMenu.setItems(p.getUserMenu(I8N.getResources(), true));
		menuList = Menus.getMenuList(I8N.getResources(), false, p.isDs24());
		// removeAll drops from the full catalogue every entry equal to one already chosen, so each
		// entry is listed in only one table.
		menuList.removeAll(tblUserMenu.getItems());
		tblAllMenu.setItems(menuList);
	}

	@Override
	public void unbind() {
		save();
	}

	@FXML
	private void insert() {
		// A copy, because removing the items changes the selection.
		ObservableList<MenuItem> items = FXCollections.observableArrayList(tblAllMenu.getSelectionModel().getSelectedItems());
		for (MenuItem i : items) {
			tblUserMenu.getItems().add(i);
			model.getUserMenu().add(Menus.getMenuIndex(i.getMenuCode()));
			tblAllMenu.getItems().remove(i);
		}
	}

	@FXML
	private void delete() {
		ObservableList<MenuItem> items = FXCollections.observableArrayList(tblUserMenu.getSelectionModel().getSelectedItems());
		for (MenuItem i : items) {
			// put the item back in front of the first entry with a higher id
			FilteredList<MenuItem> filtered = tblAllMenu.getItems().filtered((m) -> m.getId() > i.getId());
			if (filtered.isEmpty()) {
				tblAllMenu.getItems().add(i);
			} else {
				// With ids 2,5,9 left in the table, an entry with id 7 matches only 9 and goes in
				// at position 2, giving 2,5,7,9; an id of 12 matches nothing and is appended.
				int pos = tblAllMenu.getItems().indexOf(filtered.get(0));
				tblAllMenu.getItems().add(pos, i);
			}
			tblUserMenu.getItems().remove(i);
			// Integer.valueOf makes this call remove(Object), deleting the matching menu index
			// rather than the element at that position.
			model.getUserMenu().remove(Integer.valueOf(Menus.getMenuIndex(i.getMenuCode())));
		}
	}

	@Override
	public void changeFM(FlightMode fm) {
	}

	@Override
	public void changeResource(ResourceBundle rb) {
		tblUserMenu.setItems(model.getUserMenu(rb, true));
		menuList = Menus.getMenuList(rb, false, model.isDs24());
		menuList.removeAll(tblUserMenu.getItems());
		tblAllMenu.setItems(menuList);
		tblUserMenu.refresh();
		tblAllMenu.refresh();
	}

	@Override
	public void save() {
	}
}

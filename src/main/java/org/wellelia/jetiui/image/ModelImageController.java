/*
 * Lets the user pick a model image and an optional background image, choose a color profile and
 * set background transparency. Both pickers go through selectImageFile, which accepts only PNG or
 * JPG files inside the model's working directory within size limits. The chosen file is stored as
 * a path relative to that directory with forward slashes, and a scaled preview is shown. bind
 * loads the current state, then binds the model's background flag, color profile and transparency
 * one-way to the controls. unbind releases those three bindings.
 */
package org.wellelia.jetiui.image;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.FileChooser;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.PercentSpinnerValue;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * FXML Controller class
 *
 */
public class ModelImageController implements Initializable, UIModel {

    @FXML
    private Label lblTransparency;
    @FXML
    private Spinner<Integer> spTransparency;
    @FXML
    private CheckBox chkBackground;
    @FXML
    private Button btnBackgroundImg;
    @FXML
    private ComboBox<String> cboColorProfile;
    @FXML
    private ImageView backgroundImage;
    @FXML
    private ImageView image;
    @FXML
    private Label lblImagePath;
    @FXML
    private Button btnImage;
    @FXML
    private Label lblL1;
    /**
     * Set by bind; selectImageFile reads its working directory, so the buttons need a bound model.
     */
    private Model model;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        btnImage.textProperty().bind(I8N.getStringBinding("625"));
        lblL1.textProperty().bind(I8N.getStringBinding("620"));
        chkBackground.textProperty().bind(I8N.getStringBinding("626"));
        btnBackgroundImg.textProperty().bind(I8N.getStringBinding("625"));
        lblTransparency.textProperty().bind(I8N.getStringBinding("627"));

        // The selected index, not the text, is stored in the model, so the order of these entries
        // defines each stored number.
        cboColorProfile.getItems().addAll("Black & White", "Light Red", "Light Green", "Light Blue",
                "Light Yellow", "Light Violet", "Light Pink", "Blue & Orange", "Warm Red", "Dark Red", "Dark Indigo", "Dark Green");
        spTransparency.setValueFactory(new PercentSpinnerValue(0, 100));
        spTransparency.visibleProperty().bind(chkBackground.selectedProperty());
        // Opacity is the inverse of transparency, e.g. 30 gives (100 - 30) / 100.0 = 0.7; dividing
        // by 100.0 keeps the fraction.
        spTransparency.valueProperty().addListener((observable, oldValue, newValue) -> {
            backgroundImage.setOpacity((100 - newValue) / 100.0);
        });
        // The button, spinner and label all follow the checkbox, so background controls appear
        // only when a background is enabled.
        btnBackgroundImg.visibleProperty().bind(chkBackground.selectedProperty());
        lblTransparency.visibleProperty().bind(chkBackground.selectedProperty());

    }
    
    /**
     * Returns null when the dialog is cancelled, the file lies outside the working directory, the
     * image is too large, or its URL cannot be built; otherwise it returns the file.
     */
    private File selectImageFile() {
        FileChooser fc = new FileChooser();
        fc.setInitialDirectory(new File(model.getWorkingdir()));
        fc.setTitle(I8N.getResources().getString("625"));
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("Bilder", "*.png", "*.PNG", "*.jpg", "*.JPG"));
        File f = fc.showOpenDialog(chkBackground.getScene().getWindow());
        if (f != null) {
            // Path.startsWith compares whole path components, so a file elsewhere is rejected even
            // though the dialog starts inside the working directory.
            if (f.toPath().startsWith(Paths.get(model.getWorkingdir()))) {
                try {
                    Image i = new Image(f.toURI().toURL().toExternalForm());
                    // The extension is lowercased, so "photo.JPG" yields ".jpg".
                    String type = f.getName().toLowerCase().substring(f.getName().lastIndexOf("."));
                    // JPG files may be up to 1024x768; any other accepted file (PNG) only up to
                    // 320x240, so an 800x600 JPG passes but an 800x600 PNG does not.
                    if (type.compareTo(".jpg") == 0) {
                        if (i.getHeight() > 768 || i.getWidth() > 1024) {
                            return null;
                        }
                    } else {
                        if (i.getHeight() > 240 || i.getWidth() > 320) {
                            return null;
                        }
                    }
                } catch (MalformedURLException ex) {
                    Logger.getLogger(ModelImageController.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
            } else {
                return null;
            }
        }
        return f;

    }

    @FXML
    private void selectImage() {
        File f = selectImageFile();
        if (f != null) {
            try {
                // For working directory /w and file /w/img/a.png the stored value is "img/a.png";
                // on Windows backslashes become "/".
                Path p = Paths.get(f.toURI());
                Path p2 = Paths.get(model.getWorkingdir());
                Path rel = p2.relativize(p);
                model.setImg(rel.toString().replace(File.separator, "/"));
                lblImagePath.setText(model.getImg());
                // The preview is scaled to fit 100x75 with aspect ratio kept and smoothing on.
                image.setImage(new Image(f.toURI().toURL().toExternalForm(), 100, 75, true, true));
            } catch (MalformedURLException ex) {
                Logger.getLogger(ModelImageController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @FXML
    private void selectBackgroundImage() {
        File f = selectImageFile();
        if (f != null) {
            try {
                Path p = Paths.get(f.toURI());
                Path p2 = Paths.get(model.getWorkingdir());
                Path rel = p2.relativize(p);
                model.setBackgroundImage(rel.toString().replace(File.separator, "/"));
                // The background preview fits 187x140; no label is updated here.
                backgroundImage.setImage(new Image(f.toURI().toURL().toExternalForm(), 187, 140, true, true));
            } catch (MalformedURLException ex) {
                Logger.getLogger(ModelImageController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @Override
    public void bind(Model m) {
        model = m;
        // Values are copied before each one-way bind because binding makes the model property take
        // the control's current value.
        chkBackground.setSelected(model.isImgBackground());
        model.imgBackgroundProperty().bind(chkBackground.selectedProperty());
        cboColorProfile.getSelectionModel().select(model.getColorProfile());
        model.colorProfileProperty().bind(cboColorProfile.getSelectionModel().selectedIndexProperty());
        spTransparency.getValueFactory().setValue(model.getImageBackgroundTransparency());
        model.imageBackgroundTransparencyProperty().bind(spTransparency.getValueFactory().valueProperty());
        // A null image clears the view.
        Image img = model.getImage(100, 75);
        image.setImage(img);
        lblImagePath.setText(model.getImg());
        // Unlike the main image, the view keeps its current image when the model has none; the
        // visibility binding below hides it when the path is empty.
        img = model.getBackgroundImage(187, 140);
        if (img != null) {
            backgroundImage.setImage(img);
        }
        // Set directly because the spinner listener fires only on a change, which setValue may not
        // cause.
        backgroundImage.setOpacity((100 - model.getImageBackgroundTransparency()) / 100.0);
        
        // Calling bind on an already bound property replaces the old binding, so these two need no
        // unbind.
        lblImagePath.visibleProperty().bind(model.imgProperty().isNotEmpty());

        // The background shows only when a path is stored and the checkbox is selected.
        backgroundImage.visibleProperty().bind(Bindings.and(model.backgroundImageProperty().isNotEmpty(),chkBackground.selectedProperty()));
    }

    @Override
    public void unbind() {
        save();
        model.imgBackgroundProperty().unbind();
        model.colorProfileProperty().unbind();
        model.imageBackgroundTransparencyProperty().unbind();
    }

    /**
     * Image settings are per model, not per flight mode.
     */
    @Override
    public void changeFM(FlightMode fm) {
      //nothing to do
    }

    @Override
    public void changeResource(ResourceBundle rb) {
      //nothing to do
     }

    @Override
    public void save() {
      //nothing to do
     }
}

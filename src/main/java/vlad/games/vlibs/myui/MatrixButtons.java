package vlad.games.vlibs.myui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * A grid of ImageButtons of which one is selected: it is checked and its image tinted with the
 * skin's colour of the given name. A pick selects the button and runs the given Runnable.
 */
public class MatrixButtons {
    private final Array<ImageButton> buttons = new Array<>();
    private final Table table = new Table();
    private final Color colorSelected;
    /**
     * -1 means no button is selected until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private int currentIndexBtn;

    public MatrixButtons(Skin skin, String style, String colorName, int count, int rows, int cols, float pad,
                         final Runnable onPick) {
        colorSelected = skin.getColor(colorName);
        // Buttons past the grid are not made: count 10 in a 3x3 grid makes 9.
        for (int i = 0; i < count && i < rows * cols; i++) {
            final int index = i;
            ImageButton btn = new ImageButton(skin, style);
            btn.setName("btnMatrix" + i);
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The selection is made first, so onPick reads the new index.
                    setSelectedIndex(index);
                    onPick.run();
                }
            });
            buttons.add(btn);
            table.add(btn).pad(pad);
            // A row ends after every cols buttons; a part-filled last row is left open.
            if ((i + 1) % cols == 0) table.row();
        }
    }

    public Table getTable() {
        return table;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // An index outside the grid is stored but leaves every button unchecked and white.
        selectedIndex = index;
        for (int i = 0; i < buttons.size; i++) {
            ImageButton btn = buttons.get(i);
            // Checking from code then fires no ChangeEvent, so change listeners do not run for it.
            btn.setProgrammaticChangeEvents(false);
            btn.setChecked(i == index);
            btn.getImage().setColor(i == index ? colorSelected : Color.WHITE);
        }
    }

    // runs the Runnable once a button, with getCurrentIndexBtn and getCurrentBtn naming it
    public void foreach(Runnable runnable) {
        // Only valid inside foreach: afterwards the index is buttons.size and getCurrentBtn
        // throws.
        for (currentIndexBtn = 0; currentIndexBtn < buttons.size; currentIndexBtn++) {
            runnable.run();
        }
    }

    public int getCurrentIndexBtn() {
        return currentIndexBtn;
    }

    public ImageButton getCurrentBtn() {
        return buttons.get(currentIndexBtn);
    }
}

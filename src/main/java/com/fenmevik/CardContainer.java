/*
 * Shows one child component at a time through a CardLayout, picked by the selected key of the base
 * tab container. The components Vector runs parallel to the key list: slot i holds the component
 * for key i, or a ComponentPlaceholder when that key has no component yet. addImpl fills or
 * replaces a key's slot, while insertCard, removeCard and rebuildCards keep both lists aligned.
 * showSelection maps the selected index back to a card name. A blank JPanel added in the
 * constructor is shown when nothing is selected or the selection is a placeholder.
 */
package com.fenmevik;

import com.a.events.ChangeEvent2;
import com.a.events.DefaultItemModel;
import com.a.events.Message;
import com.a.events.SlotPair;
import com.lanvitec.ImageLoader;
import com.a.ui.segment.ContainerBase;
import com.a.ui.segment.DefaultRenderer;
import com.a.ui.segment.StyledCell;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class CardContainer extends ContainerBase implements Serializable {

  /**
   * Indexed in step with keys and tabModel; placeholders keep the indices aligned when a key has
   * no real component.
   */
  private Vector components = new Vector();
  CardLayout layout = new CardLayout();
  Insets padding = new Insets(4, 4, 4, 4);
  String imagePath;
  /**
   * Filled once by the static block; index 1 names the blank card, and indexes 0 and 2 are the
   * UIManager keys for the background and foreground colors.
   */
  private static String[] strings;

  static {
    String[] decoded = new String[3];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    strings = decoded;
  }

  // Strings are stored XOR-ed with a five-value rotating key
  private static String decode(String encoded) {
    // XOR is its own inverse, so the same position-based key restores the text; the result is
    // interned.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 73;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public CardContainer() {
    super();
    super.setItemModel(new DefaultItemModel());

    DefaultRenderer renderer = new DefaultRenderer(33, new Insets(1, 1, 1, 1));
    super.setCellManager(new SlotPair(new StyledCell(renderer)));

    setTabsVisible(true);

    // Goes to super because setLayout is overridden as a no-op here; the blank panel goes through
    // super.addImpl, so it never enters the components Vector or the key list.
    super.setLayout(layout);
    super.addImpl(new JPanel(), strings[1], -1);
    super.setBackground(UIManager.getColor(strings[0]));
    super.setForeground(UIManager.getColor(strings[2]));
  }

  public void updateUI(){
    // Re-reads both colors from UIManager so they follow a look-and-feel change.
    super.setBackground(UIManager.getColor(strings[0]));
    super.setForeground(UIManager.getColor(strings[2]));
  }

  public void removeComponent(Component component) {
    int index = components.indexOf(component);

    if (index != -1) {
      removeAt(index);
    }
  }

  // Returns the selected component, or null when it is a placeholder
  public Component getCurrentComponent() {
    Component result = null;
    int index = getSelectedIndex();
    if (index != -1) {
      result = (Component) components.elementAt(index);
      if (result instanceof ComponentPlaceholder) result = null;
    }
    return result;
  }

  public void removeComponentByKey(Component component) {
    int index = components.indexOf(component);

    if (index != -1) {
      // Goes through removeCard, so it does nothing while read-only and also drops the key.
      removeCard((String) keys.getKey(index));
    }
  }

  public void setItems(String[] items) {
    super.setItems(items);
  }

  public void setImagePath(String path) {
    // Null and empty paths both clear the image; otherwise the image is fully loaded before it is
    // stored, and a path that gives no image throws and keeps the previous one.
    if (path == null) { imagePath = null; setImage(null); }
    else if (path.equals("")) { imagePath = null; setImage(null); }
    else {
      Image image = ImageLoader.loadImage(path, this);
      if (image != null) {
        ImageLoader.waitForImage(this, image);
        imagePath = path;
        setImage(image);
      }
      else { throw new IllegalArgumentException(path); }
    }
  }

  public String getImagePath() {
    return imagePath;
  }

  public void registerKey(Object key) {
    super.registerKey(key);
  }

  public void removeCard(String key) {
    if (isReadOnly()) return;
    int index = tabModel.indexOf(key);
    if (index != -1) {
      Component component = (Component) components.elementAt(index);
      components.removeElementAt(index);
      // Placeholders were never added to the container, so only a real component is removed from
      // it.
      if (!(component instanceof ComponentPlaceholder)) super.remove(component);
      super.removeKey(key);
    }
  }

  public void insertCard(int index, String key) {
    if (isReadOnly()) return;
    // An index of -1 appends; the placeholder holds the slot until addImpl supplies a component
    // for the key.
    if (index == -1) {
      components.addElement(new ComponentPlaceholder());
      super.insertKey(index, key);
    }
    else {
      components.insertElementAt(new ComponentPlaceholder(), index);
      super.insertKey(index, key);
    }
  }

  public void addImpl(Component component, Object constraints, int index) {
    // Notification is off while the components and keys change, so listeners never see the two
    // lists out of step.
    tabModel.setNotifying(false);
    if (constraints != null) {
      // An existing key replaces its slot; adding a second panel under a key already at slot 2
      // removes the first panel from the container.
      int i = keys.indexOf(constraints);
      if (i != -1) {
        Component component0 = (Component) components.elementAt(i);
        if (!(component0 instanceof ComponentPlaceholder)) super.remove(component0);
        components.setElementAt(component, i);
      }
      else {
        components.addElement(component);
        super.registerKey(constraints);
      }
    } else {
      components.addElement(component);
      // Without constraints, the component's name becomes its key.
      constraints = component.getName();
      super.registerKey(constraints);
    }

    super.addImpl(component, constraints, index);
    tabModel.setNotifying(true);

    // The new card is shown at once only if its key is the selected one.
    String card = getSelectedKey();
    if (card == null) return;
    if (card.equals((String) constraints)) {
      layout.show(this, card);
    }
  }

  public void remove(Component component) {
    int index = components.indexOf(component);
    // The slot becomes a placeholder instead of being removed, so the indices of later keys stay
    // valid.
    if (index != -1) components.setElementAt(new ComponentPlaceholder(), index);
    super.remove(component);
  }
  public void removeAll() {
    if (isReadOnly()) return;
    for (int i = 0; i < components.size(); i++) {
      if (!(components.elementAt(i) instanceof ComponentPlaceholder)) {
        super.remove((Component) components.elementAt(i));
      }
    }
    components.removeAllElements();
    tabModel.clear();
  }

  public Insets getInsets() {
    // Padding is added to the base insets; border insets of 1 with the default padding of 4 give 5
    // on each side.
    Insets insets = super.getInsets();
    insets.left += padding.left;
    insets.top += padding.top;
    insets.right += padding.right;
    insets.bottom += padding.bottom;
    return insets;
  }

  public Insets getPadding() {
    return padding;
  }

  /**
   * Sets padding attribute of the CardContainer object
   *
   * @param _padding The new padding value
   */
  public void setPadding(Insets _padding) {
    if (_padding == null) {
      // A null padding becomes zero padding rather than being stored.
      padding = new Insets(0, 0, 0, 0);
    } else {
      padding = _padding;
    }
    invalidate();
    repaint(100);
  }

  public void showSelection(Message message) {
    super.showSelection(message);

    int index = getSelectedIndex();
    if (index != -1) {
      if (!(components.elementAt(index) instanceof ComponentPlaceholder)) {
        String key = keys.getKey(index).toString();
        layout.show(this, key);
        return;
      }
    }
    // Falls back to the blank card when nothing is selected or the slot is a placeholder.
    layout.show(this, strings[1]);
  }

  public void handleEvent(ChangeEvent2 event) {
    // Only ids 1, 17 and 33 rebuild the cards; every other event is ignored.
    switch(event.getId()) {
      case 1:
      case 17:
      case 33:
        rebuildCards();
        break;
      default:
        break;
    }
  }

  protected void rebuildCards() {
    // Returns when called before this class's field initializers have run, as from a superclass
    // constructor.
    if (components == null) return;

    // A snapshot is taken because the loop below appends placeholders to the live Vector.
    Component[] tempComponents1 = new Component[components.size()];
    for (int i = 0; i < components.size(); i++) {
      tempComponents1[i] = (Component) components.elementAt(i);
    }
    int currentIndex = getSelectedIndex();

    // Re-registers each real component under the key now at its index, and pads with placeholders
    // for keys that have no slot.
    for (int i = 0; i < keys.getCount(); i++) {
      if (i < tempComponents1.length) {
        if (!(tempComponents1[i] instanceof ComponentPlaceholder)) {
          layout.removeLayoutComponent(tempComponents1[i]);
          layout.addLayoutComponent(tempComponents1[i], keys.getKey(i));
          if (currentIndex == i) {
            layout.show(this, (String) keys.getKey(i));
          }
        }
      }
      else {
        components.addElement(new ComponentPlaceholder());
      }
    }

    // Surplus slots are trimmed from the end so lower indices stay valid; with 5 slots and 3 keys,
    // slot 4 goes first and then slot 3.
    for (int i = tempComponents1.length - 1; i >= keys.getCount(); i--) {
      components.removeElementAt(i);
      if (!(tempComponents1[i] instanceof ComponentPlaceholder)) super.remove(tempComponents1[i]);
    }
    super.rebuildCards();
  }

  /**
   * Final no-op keeps the CardLayout fixed; the constructor installs it through super.
   */
  public final void setLayout(LayoutManager manager) {}

  /**
   * Returns the preferredSize attribute of the CardContainer object
   *
   * @return The preferredSize value
   */
  public Dimension getPreferredSize() {
    // An empty container reports 100 by 100; otherwise it takes the card layout's size, widened to
    // at least the base container's preferred width.
    Dimension dim = new Dimension(100, 100);
    if (components.isEmpty()) {
      return dim;
    }
    dim = layout.preferredLayoutSize(this);
    dim.width = Math.max(dim.width, super.getPreferredSize().width);
    return dim;
  }

  /**
   * Sets enabled attribute of the CardContainer object
   *
   * @param enabled The new enabled value
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Only the shown real component gets the new state; a placeholder selection skips it.
    if (getCurrentComponent() == null) {
      return;
    }
    getCurrentComponent().setEnabled(enabled);
  }
}

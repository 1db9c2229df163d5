package com.fenmevik;

import com.a.events.Context;
import com.a.events.PathCursor;
import com.a.events.TreeNode2;

import java.io.Serializable;
import java.util.Vector;

/**
 *  This class parses text data and supports PathCursor creation.
 *  String array which defines data may be returned
 *  It also supports conversion of a tree to an indented text representation.
 */
public class IndentedTextModel implements Serializable {
  private PathCursor model = new PathCursor();
  private String[] lines;
  private final String lineSeparator = "\n";
  private final String indentSeparator = "\t";

  public IndentedTextModel(String[] lines) {
    this.lines = lines;
    String concats = "";  // set default value
    if (lines != null && lines.length > 0) {
      concats = lines[0];
      for (int i = 1; i < lines.length; i++) {
        concats += lineSeparator + lines[i];
      }
    }
    parseLines(concats);
  }

  public IndentedTextModel(String text) {
    parseLines(text);
  }

  /**
   *  Builds indented text lines from the tree of the given context.
   *
   *  @param context - context whose tree is converted
   */
   public IndentedTextModel(Context context) {
    if (context.getRoot() == null) return;

    nodes = new Vector();
    collectNodes(context.getRoot());
    lines = new String[nodes.size()];
    for (int k = 0; k < lines.length; ++k) lines[k] = nodes.elementAt(k) == null ? "" : (nodes.elementAt(k)).toString();
  }

  Vector nodes;
  int depth = 0;

  private void collectNodes(TreeNode2 node) {
    String s = "";
    for (int k = 0; k < depth; ++k) s += indentSeparator;
    nodes.addElement(s + model.toValue(node));
    if (node.getChildCount() == 0) return;
    ++depth;
    for (int i = 0; i < node.getChildren().length; ++i) {
      collectNodes(node.getChildren()[i]);
    }
    --depth;
  }

  /**
   *  Retrieves text model lines.
   *
   *  @return Text model lines
   */
   public String[] getLines() {
    return lines;
  }

  /**
   *  Retrieves PathCursor model of the data.
   *
   *  @return model PathCursor
   */
  public PathCursor getModel() {
    return model;
  }

  private void parseLines(String concats) {
    if (concats.length() <= 0) return;
    int left_index = 0;
    int rght_index = (concats.indexOf(lineSeparator, left_index) > 0) ? concats.indexOf(lineSeparator, left_index) : concats.length();
    String buffer = concats.substring(left_index, rght_index);

    model = new PathCursor(buffer);
    TreeNode2 rootNode = model.getRoot();
    TreeNode2 currentNode = rootNode;
    TreeNode2 parentNode = rootNode;
    int prevTabs = 0;
    left_index = rght_index + 1;
    rght_index = (concats.indexOf(lineSeparator, left_index) > 0) ? concats.indexOf(lineSeparator, left_index) : concats.length();

    while (left_index < concats.length()) {
      buffer = concats.substring(left_index, rght_index);
      // an empty line keeps the level and adds no node
      int currTabs = buffer.length() == 0 ? prevTabs : countTabs(buffer);
      if (currTabs > prevTabs) parentNode = currentNode;
      if (currTabs < prevTabs) {
        for (int i = 0; i < (prevTabs - currTabs); i++)
          parentNode = parentNode.getParent();
      }
      if (buffer.length() > 0) currentNode = model.getItemAt(parentNode, buffer.substring(currTabs));
      prevTabs = currTabs;
      left_index = (rght_index > 0) ? rght_index + 1 : rght_index;
      rght_index = (concats.indexOf(lineSeparator, left_index) > 0) ? concats.indexOf(lineSeparator, left_index) : concats.length();
    }
  }

  private int countTabs(String line) {
    char[] chars = line.toCharArray();
    boolean isTab = false;
    for (int i = 0; i < chars.length; i++) {
      isTab = (new Character(chars[i])).equals(new Character(indentSeparator.charAt(0)));
      if (!isTab) return i;
    }
    return 0;
  }
}

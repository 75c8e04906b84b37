/*
 * Turns a flat list of CategoryTag records into trees of CategoryNode linked by parentId, and
 * flattens such trees into CategoryItem rows that carry their level-1 and level-2 ancestors.
 * channelLayoutMask is a separate lookup from a channel count to an integer mask. buildTrees picks
 * the roots and buildNode recurses, numbering levels from 1. flattenNodes walks the nodes in
 * preorder and passes a parent chain down the recursion.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class NodeTreeUtils {
  /**
   * Works in two steps: the count picks a ChannelLayout, then the layout picks the mask. Counts
   * outside 0 to 7 fall back to CHANNELS_1 and return 4; NONE (count 0) and CHANNEL_7_1 (count 7)
   * have no mask case and return 1.
   */
  public static final int channelLayoutMask(int channels) {
    ChannelLayout layout;
    switch (channels) {
      case 0:
        layout = ChannelLayout.NONE;
        break;
      case 1:
        layout = ChannelLayout.CHANNELS_1;
        break;
      case 2:
        layout = ChannelLayout.CHANNELS_2;
        break;
      case 3:
        layout = ChannelLayout.CHANNELS_3;
        break;
      case 4:
        layout = ChannelLayout.CHANNEL_4;
        break;
      case 5:
        layout = ChannelLayout.CHANNEL_5;
        break;
      case 6:
        layout = ChannelLayout.CHANNEL_5_1;
        break;
      case 7:
        layout = ChannelLayout.CHANNEL_7_1;
        break;
      default:
        layout = ChannelLayout.CHANNELS_1;
        break;
    }
    switch (layout) {
      case CHANNELS_1:
        return 4;
      case CHANNELS_2:
        return 12;
      case CHANNELS_3:
        return 28;
      case CHANNEL_4:
        return 204;
      case CHANNEL_5:
        return 1052;
      case CHANNEL_5_1:
        return 252;
      default:
        return 1;
    }
  }

  public static final CategoryNode buildNode(
      CategoryTag category, List<CategoryTag> allCategories, int level) {
    // Children are found by scanning the whole list for a parentId equal to this id, so each call
    // makes one pass over allCategories.
    List<CategoryTag> childTags = new ArrayList<>();
    for (CategoryTag c : allCategories) {
      if (c.parentId == category.id) {
        childTags.add(c);
      }
    }
    ArrayList<CategoryNode> children = new ArrayList<>(cj2.m(childTags, 10));
    for (CategoryTag child : childTags) {
      // Each recursion step raises level by one, so a root built at level 1 gives its
      // grandchildren level 3.
      children.add(buildNode(child, allCategories, level + 1));
    }
    return new CategoryNode(
        category.id,
        category.name,
        category.icon,
        category.selectedIcon,
        category.description,
        level,
        category.color,
        children);
  }

  /** Flattens the trees, attaching the first level-1 and level-2 ancestors to every node. */
  public static final ArrayList<CategoryItem> flattenNodes(
      List<CategoryNode> nodes, List<CategoryNode> parentChain) {
    nodes.getClass();
    ArrayList<CategoryItem> result = new ArrayList<>();
    for (CategoryNode node : nodes) {
      CategoryNode level1 = null;
      for (Object obj : parentChain) {
        if (((CategoryNode) obj).level == 1) {
          level1 = (CategoryNode) obj;
          break;
        }
      }
      // Each lookup takes the first chain entry at the requested level and yields null when there
      // is none, as for a root flattened with an empty chain.
      Integer level1Id = level1 != null ? level1.id : null;

      CategoryNode level1NameNode = null;
      for (Object obj : parentChain) {
        if (((CategoryNode) obj).level == 1) {
          level1NameNode = (CategoryNode) obj;
          break;
        }
      }
      String level1Name = level1NameNode != null ? level1NameNode.name : null;

      CategoryNode level1ColorNode = null;
      for (Object obj : parentChain) {
        if (((CategoryNode) obj).level == 1) {
          level1ColorNode = (CategoryNode) obj;
          break;
        }
      }
      String level1Color = level1ColorNode != null ? level1ColorNode.color : null;

      CategoryNode level2 = null;
      for (Object obj : parentChain) {
        if (((CategoryNode) obj).level == 2) {
          level2 = (CategoryNode) obj;
          break;
        }
      }
      Integer level2Id = level2 != null ? level2.id : null;

      CategoryNode level2NameNode = null;
      for (Object obj : parentChain) {
        if (((CategoryNode) obj).level == 2) {
          level2NameNode = (CategoryNode) obj;
          break;
        }
      }
      String level2Name = level2NameNode != null ? level2NameNode.name : null;

      CategoryNode level2ColorNode = null;
      for (Object obj : parentChain) {
        if (((CategoryNode) obj).level == 2) {
          level2ColorNode = (CategoryNode) obj;
          break;
        }
      }
      String level2Color = level2ColorNode != null ? level2ColorNode.color : null;

      // The node's own row is added before any of its descendants, which gives preorder output.
      result.add(
          new CategoryItem(
              node.id,
              node.name,
              node.icon,
              node.selectedIcon,
              node.description,
              node.level,
              node.color,
              level1Id,
              level1Name,
              level1Color,
              level2Id,
              level2Name,
              level2Color));

      List<CategoryNode> children = node.children;
      if (children != null) {
        // Children are flattened with a chain that aj2.P derives from this node and the current
        // chain, and their rows follow this node's row.
        List<CategoryNode> updatedParents = aj2.P(node, parentChain);
        List<CategoryItem> childResults = flattenNodes(children, updatedParents);
        result.addAll(childResults);
      }
    }
    return result;
  }

  public static final ArrayList<CategoryNode> buildTrees(
      List<CategoryTag> allCategories) {
    // getClass throws NullPointerException for a null list before any work is done.
    allCategories.getClass();
    List<CategoryTag> rootTags = new ArrayList<>();
    for (CategoryTag c : allCategories) {
      // A parentId of 0 marks a root, and roots start at level 1.
      if (c.parentId == 0) {
        rootTags.add(c);
      }
    }
    ArrayList<CategoryNode> trees = new ArrayList<>(cj2.m(rootTags, 10));
    for (CategoryTag root : rootTags) {
      trees.add(buildNode(root, allCategories, 1));
    }
    return trees;
  }
}

package com.pelbelor.qiaokao.aphone.common.helper;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a book's catalogue (chapters, sections, sub-sections and knowledge points) into the rows
 * of the expandable knowledge list.
 */
public class KnowledgeCatalogUtils {

    /**
     * Catalogue nodes take the row type of their level (1 to 3), knowledge points the fourth.
     * Chapters start collapsed, except the one holding markedId; the nodes below them start open.
     * Returns the rows on screen: each chapter, followed by its open sub-rows.
     */
    public static List<MultiItemEntity> changeCatalog(List<KnowledgeEntity> catalog, int markedId) {
        List<MultiItemEntity> rows = new ArrayList<>();
        for (KnowledgeEntity chapter : catalog) {
            // Only the chapter holding markedId starts open; when nothing matches, all chapters
            // start collapsed.
            chapter.setExpanded(prepare(chapter, KnowledgeEntity.TYPE_FIRST, markedId));
            addRows(rows, chapter);
        }
        return rows;
    }

    public static List<MultiItemEntity> flattenCatalog(List<KnowledgeEntity> catalog, int markedId) {
        return changeCatalog(catalog, markedId);
    }

    /** Sets the row types below node; true if node or a node below it is markedId. */
    private static boolean prepare(KnowledgeEntity node, int level, int markedId) {
        // Checked on every node, so a marked chapter or section counts as well as a knowledge
        // point.
        boolean marked = node.resource_id == markedId;
        if (node.type == KnowledgeEntity.TYPE_KNOWLEDGE) {
            node.setMyItemType(KnowledgeEntity.TYPE_FOURTH);
            return marked;
        }
        // Levels below the third keep the third row type: level 5 still gets TYPE_THIRD.
        node.setMyItemType(Math.min(level, KnowledgeEntity.TYPE_THIRD));
        List<KnowledgeEntity> children = node.children_list;
        // A null list leaves the node without sub-rows.
        node.setSubItems(children);
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                KnowledgeEntity child = children.get(i);
                // Every node below a chapter starts open, whether or not it is marked.
                child.setExpanded(true);
                // Because |= evaluates the call every time, the walk covers all children, and
                // every row type is set even after a match.
                marked |= prepare(child, level + 1, markedId);
                // the connector line stops at the ends of a run of knowledge points
                child.showTopLine = i > 0 && children.get(i - 1).type == KnowledgeEntity.TYPE_KNOWLEDGE;
                child.showBottomLine = i < children.size() - 1 && children.get(i + 1).type == KnowledgeEntity.TYPE_KNOWLEDGE;
            }
        }
        return marked;
    }

    private static void addRows(List<MultiItemEntity> rows, KnowledgeEntity node) {
        rows.add(node);
        // The sub-rows of a closed node are left out of the list.
        if (node.isExpanded() && node.getSubItems() != null) {
            for (KnowledgeEntity child : node.getSubItems()) {
                addRows(rows, child);
            }
        }
    }
}

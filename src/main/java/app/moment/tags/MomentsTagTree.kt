/*
 * Turns a flat list of MomentsTag into nested trees, then back into a flat list where each tag
 * records its level-1 and level-2 ancestors. buildTrees picks the roots and calls buildTree, which
 * scans the whole list for each node's children. Tags whose nonzero parentId matches no id in the
 * list appear in no tree. flattenTags walks the trees and passes the ancestor path down.
 */
package app.moment.tags

import api.moments.MomentsTag

private fun buildTree(
    tag: MomentsTag,
    groupTags: List<MomentsTag>,
    level: Int,
): MomentsTagWithLevel {
    // Leaves get an empty list here, not null.
    val subTags = groupTags
        .filter { it.parentId == tag.id }
        .map { subTag ->
            buildTree(tag = subTag, groupTags = groupTags, level = level + 1)
        }
    return MomentsTagWithLevel(
        id = tag.id,
        tagKey = tag.key,
        text = tag.name,
        coverUrl = tag.coverUrl,
        wikiUrl = tag.wikiUrl ,
        level = level,
        localizedKey = tag.localizedKey,
        subTags = subTags
    )
}

fun List<MomentsTag>.buildTrees(): List<MomentsTagWithLevel> {
    // 先找到所有根节点（parentId == 0）
    val roots = filter { it.parentId == 0 }
    // Roots are level 1, which are the levels flattenTags looks up.
    return roots.map { buildTree(it, this, 1) }
}

fun List<MomentsTagWithLevel>.flattenTags(
    parentTags: List<MomentsTagWithLevel> = emptyList()
): List<FlatMomentsTagWithLevel> {
    val result = mutableListOf<FlatMomentsTagWithLevel>()
    // Depth-first, each parent before its children. For A (level 1) > B (level 2) > C (level 3), C
    // gets parentLevel1Id = A and parentLevel2Id = B. Ancestors deeper than level 2 are not recorded.
    for (node in this) {
        result.add(
            FlatMomentsTagWithLevel(
                id = node.id,
                tagKey = node.tagKey,
                text = node.text,
                level = node.level,
                coverUrl = node.coverUrl,
                wikiUrl = node.wikiUrl,
                localizedKey = node.localizedKey,
                parentLevel1Id = parentTags.find { it.level == 1 }?.id,
                parentLevel1TagKey = parentTags.find { it.level == 1 }?.tagKey,
                parentLevel1LocalizedKey = parentTags.find { it.level == 1 }?.localizedKey,
                parentLevel2Id = parentTags.find { it.level == 2 }?.id,
                parentLevel2TagKey = parentTags.find { it.level == 2 }?.tagKey,
                parentLevel2LocalizedKey = parentTags.find { it.level == 2 }?.localizedKey,
            )
        )
        node.subTags?.let {
            // parentTags + node builds a new list, so siblings never see each other as ancestors.
            result.addAll(it.flattenTags(parentTags + node))
        }
    }
    return result
}

package app.moment.tags

import api.moments.MomentsTag

private fun buildTree(
    tag: MomentsTag,
    groupTags: List<MomentsTag>,
    level: Int,
): MomentsTagWithLevel {
    // Siblings keep their order in groupTags. A leaf gets an empty list, not null.
    val subTags = groupTags
        .filter { it.parentId == tag.momentId }
        .map { subTag ->
            buildTree(tag = subTag, groupTags = groupTags, level = level + 1)
        }
    return MomentsTagWithLevel(
        id = tag.momentId,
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
    // Roots are level 1. A tag whose parentId chain never reaches a parentId of 0 is left out of
    // every tree.
    return roots.map { buildTree(it, this, 1) }
}

fun List<MomentsTagWithLevel>.flattenTags(
    parentTags: List<MomentsTagWithLevel> = emptyList()
): List<FlatMomentsTagWithLevel> {
    val result = mutableListOf<FlatMomentsTagWithLevel>()
    // Depth-first, each parent before its children. For A (level 1) > B (level 2) > C (level 3), C
    // gets parentId1 = A and parentId2 = B. Ancestors deeper than level 2 are not recorded.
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
                parentId1 = parentTags.find { it.level == 1 }?.id,
                parentTagKey1 = parentTags.find { it.level == 1 }?.tagKey,
                parentTagLocalizedKey1 = parentTags.find { it.level == 1 }?.localizedKey,
                parentId2 = parentTags.find { it.level == 2 }?.id,
                parentTagKey2 = parentTags.find { it.level == 2 }?.tagKey,
                parentTagLocalizedKey2 = parentTags.find { it.level == 2 }?.localizedKey,
            )
        )
        node.subTags?.let {
            result.addAll(it.flattenTags(parentTags + node))
        }
    }
    return result
}

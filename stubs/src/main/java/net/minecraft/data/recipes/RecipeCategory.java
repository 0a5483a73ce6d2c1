// Stand-in for Minecraft: recipe-book categories (folder of the recipe's advancement).
package net.minecraft.data.recipes;

public enum RecipeCategory {
    BUILDING_BLOCKS("building_blocks"), MISC("misc");

    private final String folder;

    RecipeCategory(String folder) { this.folder = folder; }

    public String getFolderName() { return folder; }
}

/*
 * Stand-in for the packer library that AtlasLayout was written against, which no registry
 * serves: a small working replacement, holding only what AtlasLayout uses.
 */
package atlas.packer;

/**
 * What a packer is built on. This packer places frames as they come and needs nothing beyond its
 * size limits, so it holds no values.
 */
public class PackerInput {
}

package com.torderix.newsdk.qrcode.generator;

/**
 * The generator GeneratorRegistry names for version "02" of the blank criterion type. Its own
 * layout has no source here, so it builds the basic layout (BasicGenerator).
 */
class WuxiQrcodeGenerator extends BasicGenerator {
}

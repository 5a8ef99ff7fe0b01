package com.syderia.tiled;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads a TMX document with csv layer data and embedded tile sets into a TiledMap.
 */
public class TiledLoader {

	/**
	 * Tiled keeps the flip flags in the top three bits of a gid.
	 */
	private static final long GID_MASK = 0x1FFFFFFFL;

	/**
	 * Never returns null: on a parse error the error is printed and what was read so far is
	 * returned.
	 */
	public TiledMap createMap(String tmx) {
		TiledMap map = new TiledMap();
		TileSet tileSet = null;
		TiledLayer layer = null;
		TiledObjectGroup group = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(tmx));
			// Only start tags matter. tileSet, layer and group hold the latest one opened, so
			// image, data and object attach to it.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				String tag = parser.getName();
				if (tag.equals("map")) {
					map.tileWidth = intAttribute(parser, "tilewidth");
					map.tileHeight = intAttribute(parser, "tileheight");
				} else if (tag.equals("tileset")) {
					tileSet = new TileSet();
					tileSet.firstgid = intAttribute(parser, "firstgid");
					tileSet.tileWidth = intAttribute(parser, "tilewidth");
					tileSet.tileHeight = intAttribute(parser, "tileheight");
					tileSet.spacing = intAttribute(parser, "spacing");
					tileSet.margin = intAttribute(parser, "margin");
					map.tileSets.add(tileSet);
				} else if (tag.equals("image") && tileSet != null) {
					// Only the file name is kept, so "../drawable-nodpi/hulk.png" gives "hulk.png".
					String source = parser.getAttributeValue(null, "source");
					tileSet.imageName = source.substring(source.lastIndexOf('/') + 1);
				} else if (tag.equals("layer")) {
					layer = new TiledLayer();
					layer.name = parser.getAttributeValue(null, "name");
					layer.width = intAttribute(parser, "width");
					layer.height = intAttribute(parser, "height");
					// Sized from the layer's own width and height; data entries past width *
					// height are dropped and missing ones stay 0.
					layer.tile = new int[layer.height][layer.width];
					map.layers.add(layer);
				} else if (tag.equals("data") && layer != null) {
					// The pattern allows spaces and line breaks round commas: "1, 2," then a line
					// break and "3" gives 1, 2 and 3.
					String[] gids = parser.nextText().trim().split("\\s*,\\s*");
					for (int i = 0; i < gids.length && i < layer.width * layer.height; i++) {
						// An empty data element splits into one empty string, skipped so the layer
						// stays all 0. Long.parseLong is used because a flipped gid such as
						// 2147483653 exceeds int; the mask turns it into 5. Entry 65 of a width 30
						// layer goes to row 2, column 5.
						if (gids[i].length() > 0)
							layer.tile[i / layer.width][i % layer.width] = (int) (Long.parseLong(gids[i]) & GID_MASK);
					}
				} else if (tag.equals("objectgroup")) {
					group = new TiledObjectGroup();
					group.name = parser.getAttributeValue(null, "name");
					group.width = intAttribute(parser, "width");
					group.height = intAttribute(parser, "height");
					map.objectGroups.add(group);
				} else if (tag.equals("object") && group != null) {
					TiledObject object = new TiledObject();
					object.name = parser.getAttributeValue(null, "name");
					object.type = parser.getAttributeValue(null, "type");
					object.x = intAttribute(parser, "x");
					object.y = intAttribute(parser, "y");
					object.width = intAttribute(parser, "width");
					object.height = intAttribute(parser, "height");
					group.objects.add(object);
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * A missing attribute reads as 0; Tiled may write object positions with decimals, which are cut.
	 */
	private static int intAttribute(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		// "12.7" reads as 12 and "-0.5" as 0, since the cast cuts toward zero.
		return value == null ? 0 : (int) Double.parseDouble(value);
	}
}

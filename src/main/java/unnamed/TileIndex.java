/*
 * Decodes one bit-packed index block from a BitReader and answers lookups on it. The constructor
 * reads, in order, the tile headers, a point list with its bounds, the coefficient tables, and
 * four sections of text fields whose start positions are kept while the fields are skipped; a
 * failed read releases what was built and rethrows. buildCellIndex later lays a square grid over
 * the point bounds and records which tiles touch each cell in one flat array. nextTile walks that
 * array with a shared cursor, and getTileAt and getNeighbor compute cell indices.
 */
package unnamed;

public class TileIndex {

    private short tileType;
    private int startPos;
    private int depth;
    private int tileCount;
    private int firstTileId;
    private EncodedFrameHeader tiles[];
    private int pointCount;
    private int baseIndex;
    private int xs[];
    private int ys[];
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int overlayCount;
    private int firstOverlayId;
    private CoefficientTable overlays[];
    private int bonusCount;
    private int bonusBase;
    private int bonuses[];
    private int extraCount;
    private int extraBase;
    private int extras[];
    private int flagCount;
    private int flagBase;
    private int flags[];
    private int hintCount;
    private int hintBase;
    private int hints[];
    private int gridSize;
    private int cellLists[][];
    private int cellData[];
    private int cellWidth;
    private int cellHeight;
    private int width;
    private int height;
    private int cursor;
    private PacketHeader context;
    private BitReader input;

    public TileIndex(PacketHeader encodingContext, BitReader reader)
            throws DataFormatException {
        context = encodingContext;
        input = reader;
        // Records where the block begins in the stream, before any field is read.
        startPos = input.position();
        try {
            // Fixed-width header: 8-bit type and depth, then 20-bit tile count and first tile id,
            // so ids run from firstTileId to firstTileId + tileCount - 1.
            tileType = (short) (int) input.readBits(8);
            depth = (int) input.readBits(8);
            tileCount = (int) input.readBits(20);
            firstTileId = (int) input.readBits(20);
            tiles = new EncodedFrameHeader[tileCount];
            for (int index = 0; index < tileCount;) {
                // Tile headers are read in stream order, each with its id and the block's tile
                // type.
                tiles[index] = new EncodedFrameHeader(firstTileId + (index++),
                        tileType, input);
            }
            // Points are addressed by index starting at baseIndex. The first is read by readHeader
            // and the rest by readPoint, with each y taken from BoundsReader after its x.
            pointCount = (int) input.readBits(16);
            baseIndex = (int) input.readBits(16);
            if (pointCount > 0) {
                xs = new int[pointCount];
                ys = new int[pointCount];
                xs[0] = BoundsReader.readHeader(input);
                ys[0] = BoundsReader.getCurrentY();
            }
            for (int index = 1; index < pointCount;) {
                xs[index] = BoundsReader.readPoint(input);
                ys[index] = BoundsReader.getY();
                index++;
            }
            // The bounds are read from BoundsReader after the points; width and height size the
            // grid in buildCellIndex.
            minX = BoundsReader.getMinX();
            maxX = BoundsReader.getMaxX();
            minY = BoundsReader.getMinY();
            maxY = BoundsReader.getMaxY();
            width = maxX - minX;
            height = maxY - minY;
            overlayCount = (int) input.readBits(20);
            // Each coefficient table is read with the bit count taken from the context's length.
            int scaleBits = context.getLength();
            if (overlayCount > 0) {
                firstOverlayId = (int) input.readBits(20);
                overlays = new CoefficientTable[overlayCount];
                for (int idx = 0; idx < overlayCount;) {
                    overlays[idx] = new CoefficientTable(scaleBits, input);
                    idx++;
                }
            }
            bonusCount = (int) input.readBits(10);
            if (bonusCount > 0) {
                bonusBase = (int) input.readBits(10);
                bonuses = new int[bonusCount];
                for (int bidx = 0; bidx < bonusCount;) {
                    // Only the start position of each entry is stored before the entry is skipped;
                    // getBonus returns these positions.
                    bonuses[bidx] = input.position();
                    FieldCodec.skipInfoFields(input);
                    bidx++;
                }
            }
            extraCount = (int) input.readBits(8);
            if (extraCount > 0) {
                extraBase = (int) input.readBits(8);
                extras = readIntArray(input, extraCount);
            }
            flagCount = (int) input.readBits(10);
            if (flagCount > 0) {
                flagBase = (int) input.readBits(10);
                flags = readIntArray(input, flagCount);
            }
            hintCount = (int) input.readBits(10);
            if (hintCount > 0) {
                hintBase = (int) input.readBits(10);
                hints = readIntArray(input, hintCount);
            }
        } catch (DataFormatException dfe) {
            // Partly built arrays are released before the error is passed on.
            release();
            throw dfe;
        }
    }

    /**
     * Clears tile and overlay contents and drops the arrays; afterwards getTile and getOverlay
     * return null and buildCellIndex does nothing.
     */
    public void release() {
        if (tiles != null) {
            for (int index = 0; index < tiles.length;) {
                if (tiles[index] != null) {
                    tiles[index].clearPhaseTable();
                    tiles[index] = null;
                }
                index++;
            }
            tiles = null;
        }
        xs = null;
        ys = null;
        if (overlays != null) {
            for (int index = 0; index < overlays.length;) {
                if (overlays[index] != null) {
                    overlays[index].clear();
                    overlays[index] = null;
                }
                index++;
            }
            overlays = null;
        }
        bonuses = null;
        extras = null;
        flags = null;
        if (cellLists != null) {
            for (int index = 0; index < cellLists.length;) {
                cellLists[index] = null;
                index++;
            }
            cellLists = (int[][]) null;
        }
        cellData = null;
    }

    public int getTileType() {
        return tileType;
    }

    public EncodedFrameHeader getTile(int tileId) {
        EncodedFrameHeader frame = null;
        // Returns null for ids outside the block's range or after release.
        if (tiles != null && tileId >= firstTileId
                && tileId < firstTileId + tileCount) {
            frame = tiles[tileId - firstTileId];
        }
        return frame;
    }

    public int getX(int pointIndex) {
        // No range check: an index outside baseIndex to baseIndex + pointCount - 1 throws, and
        // buildCellIndex catches that.
        return xs[pointIndex - baseIndex];
    }

    public int getY(int pointIndex) {
        return ys[pointIndex - baseIndex];
    }

    public CoefficientTable getOverlay(int overlayId) {
        CoefficientTable table = null;
        if (overlays != null && overlayId >= firstOverlayId
                && overlayId < firstOverlayId + overlayCount) {
            table = overlays[overlayId - firstOverlayId];
        }
        return table;
    }

    public void buildCellIndex() {
        // Built at most once; a non-null cellData marks it as done.
        if (cellData == null && tiles != null) {
            // The grid side grows with the square root of the tile count and is at least 3. For
            // example, 500 tiles give 500 / 10 * 2 = 100, root 10, side 11; 5 tiles give 0, side
            // 1, raised to 3.
            gridSize = FixedPoint.integerSqrt(tileCount / 10 * 2) + 1;
            if (gridSize < 3) {
                gridSize = 3;
            }
            // Integer division; a cell size of zero makes getTileAt put every point in column or
            // row 0.
            cellWidth = width / gridSize;
            cellHeight = height / gridSize;
            cellLists = new int[gridSize * gridSize][];
            for (int tindex = 0; tindex < tiles.length;) {
                EncodedFrameHeader frame = tiles[tindex];
                if (frame != null) {
                    int tileId = tindex + firstTileId;
                    // The tile's X0 and Y0 are used as point indices for its first and last point.
                    int pointIdx = frame.getX0();
                    int nextLink = frame.getY0();
                    // A failed point or overlay lookup skips the rest of this tile and keeps the
                    // cells already added.
                    try {
                        int cx = getX(pointIdx);
                        int cy = getY(pointIdx);
                        int lastCell;
                        int prevCell;
                        int currCell;
                        // prevCell and currCell hold the last two cells added, so a path going
                        // back and forth between two cells does not add them again and again.
                        currCell = prevCell = lastCell = getTileAt(cx, cy);
                        addCellEntry(tileId, currCell);
                        CoefficientTable overlay = getOverlay(frame
                                .getExtraValue());
                        if (overlay != null) {
                            int overlayLen = overlay.getCount();
                            for (int oidx = 0; oidx < overlayLen;) {
                                // Each overlay coefficient moves the running position, and a cell
                                // is added whenever the path enters a cell other than the last
                                // two.
                                cx = overlay.getLowCoefAt(oidx, cx, false);
                                cy = overlay.getHighCoefAt(oidx, cy, false);
                                int nextCell = getTileAt(cx, cy);
                                if (nextCell != currCell && nextCell != prevCell) {
                                    prevCell = currCell;
                                    currCell = nextCell;
                                    addCellEntry(tileId, currCell);
                                }
                                oidx++;
                            }
                        }
                        // The end point's cell is added unless it is one of the last two cells.
                        lastCell = getTileAt(getX(nextLink), getY(nextLink));
                        if (lastCell != currCell && lastCell != prevCell) {
                            addCellEntry(tileId, lastCell);
                        }
                    } catch (NullPointerException npe) {
                    } catch (ArrayIndexOutOfBoundsException arrayoobe) {
                    }
                }
                tindex++;
                continue;
            }
            // Turns the per-cell lists into the flat cellData array and frees them.
            flattenCells();
        }
    }

    /**
     * Call with start true to get a cell's first tile, then with false for each next one; null
     * ends the list. The cursor is shared, so walking two cells interleaved mixes their results.
     */
    public EncodedFrameHeader nextTile(int cellIndex, boolean start) {
        EncodedFrameHeader frame = null;
        if (cellData != null && cellIndex >= 0 && cellIndex < cellData.length) {
            if (start) {
                // cellData[cellIndex] is the offset of the cell's list, or -1 for an empty cell.
                cursor = cellData[cellIndex];
            } else {
                cursor++;
            }
            if (cursor != -1) {
                int tileIdx = cellData[cursor];
                // -1 marks the end of a cell's list.
                if (tileIdx != -1) {
                    frame = getTile(tileIdx);
                }
            }
        }
        return frame;
    }

    public int getBonus(int valueIndex) {
        return lookup(valueIndex, bonuses, bonusBase, bonusCount);
    }

    public int getFlag(int valueIndex) {
        return lookup(valueIndex, flags, flagBase, flagCount);
    }

    public int getHint(int valueIndex) {
        return lookup(valueIndex, hints, hintBase, hintCount);
    }

    public int getDepth() {
        return depth;
    }

    private int[] readIntArray(BitReader reader, int count)
            throws DataFormatException {
        int result[] = new int[count];
        for (int index = 0; index < count;) {
            result[index] = reader.position();
            FieldCodec.skipText(reader);
            index++;
        }

        return result;
    }

    /**
     * Returns 0 when the section is absent or idx lies outside first to first + count - 1.
     */
    private int lookup(int idx, int values[], int first, int count) {
        int result = 0;
        if (values != null && idx >= first && idx < first + count) {
            result = values[idx - first];
        }
        return result;
    }

    private void addCellEntry(int tileId, int cellId) {
        // Per-cell list layout: list[0] is the count and the ids start at list[1].
        int list[] = cellLists[cellId];
        if (list == null) {
            // A new list has room for 19 ids.
            list = new int[20];
            list[0] = 1;
            list[1] = tileId;
            cellLists[cellId] = list;
            return;
        }
        int count = list[0];
        // An id is skipped only when it equals the last one added, which catches repeats from the
        // same tile.
        if (list[count] == tileId) {
            return;
        }
        // The list is full when the count reaches length - 1, for example 19 in a 20-slot list;
        // capacity then doubles to 40.
        if (list[0] == list.length - 1) {
            int newList[] = new int[list.length * 2];
            System.arraycopy(list, 0, newList, 0, list.length);
            list = newList;
            cellLists[cellId] = list;
        }
        list[++list[0]] = tileId;
    }

    /**
     * cellData layout: the first gridSize*gridSize slots hold each cell's offset or -1, followed
     * by each cell's ids and a -1 terminator. For 9 cells, with tiles 5 and 7 in cell 0 and tile 7
     * in cell 4, the size is 9 + 3 + 2 = 14. cellData[0] is 9 and slots 9 to 11 hold 5, 7, -1;
     * cellData[4] is 12 and slots 12 to 13 hold 7, -1.
     */
    private void flattenCells() {
        cellData = null;
        int size = cellLists.length;
        for (int index = 0; index < cellLists.length;) {
            int list[] = cellLists[index];
            if (list != null) {
                int listSize = list[0];
                if (listSize != 0) {
                    size += listSize + 1;
                }
            }
            index++;
        }

        cellData = new int[size];
        int data = cellLists.length;
        for (int index = 0; index < cellLists.length;) {
            int list[] = cellLists[index];
            if (list != null) {
                int length = list[0];
                if (length != 0) {
                    cellData[index] = data;
                    System.arraycopy(list, 1, cellData, data,
                            length);
                    data += length;
                    cellData[data++] = -1;
                }
            } else {
                cellData[index] = -1;
            }
            cellLists[index] = null;
            index++;
        }

        cellLists = (int[][]) null;
    }

    private int cellIndex(int x, int y) {
        // Clamps grid coordinates to the edges, so points beyond the bounds land in border cells.
        if (x < 0) {
            x = 0;
        } else if (x >= gridSize) {
            x = gridSize - 1;
        }
        if (y < 0) {
            y = 0;
        } else if (y >= gridSize) {
            y = gridSize - 1;
        }
        return y * gridSize + x;
    }

    public int getTileAt(int x, int y) {
        // Maps a coordinate to a row-major cell index. With minX 1000 and cellWidth 300, x 1950
        // falls in column 3; with side 11 and row 2 the result is 2 * 11 + 3 = 25.
        x = cellWidth == 0 ? 0 : (x - minX) / cellWidth;
        y = cellHeight == 0 ? 0 : (y - minY) / cellHeight;
        return cellIndex(x, y);
    }

    public int getNeighbor(int cellId, int heading) {
        // Headings 0 to 7 step one cell: x-1; x-1 and y-1; y-1; x+1 and y-1; x+1; x+1 and y+1;
        // y+1; x-1 and y+1. A step off the grid is clamped, so an edge cell can return itself, and
        // any other heading returns the same cell.
        int x = gridSize == 0 ? 0 : cellId % gridSize;
        int y = gridSize == 0 ? 0 : cellId / gridSize;
        switch (heading) {
        case 0:
            x--;
            break;

        case 1:
            x--;
            y--;
            break;

        case 2:
            y--;
            break;

        case 3:
            x++;
            y--;
            break;

        case 4:
            x++;
            break;

        case 5:
            x++;
            y++;
            break;

        case 6:
            y++;
            break;

        case 7:
            x--;
            y++;
            break;
        }
        return cellIndex(x, y);
    }

    public int getFirstTileId() {
        return firstTileId;
    }

    public int getTileCount() {
        return tileCount;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getTileKey(int tileIndex) {
        // The low 8 bits hold the tile type; index 3 with type 2 gives 3 * 256 + 2 = 770.
        return (tileIndex << 8) + tileType;
    }
}

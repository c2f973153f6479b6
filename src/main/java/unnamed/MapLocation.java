package unnamed;

import java.util.Vector;

/**
 * Map location with optional area, distance, names and references.<br>
 * Can be read from a bit reader and written to a bit writer.<br>
 * 
 */
public class MapLocation {
    /**
     * -1 means no area: write() then emits only a cleared presence bit, and equals() and
     * hashCode() skip the coordinates.
     */
    private short areaType = -1;    
    /**
     * Long.MAX_VALUE marks unset coordinates; readFrom() restores it whenever the area bit is
     * clear.
     */
    private long startCoord = Long.MAX_VALUE;
    private long endCoord = Long.MAX_VALUE;
    private short kind;
    private short distanceScale = 0;
    private String distance;
    private String unit;
    private String locationName;
    private String roadName;
    private String subName;
    private String description;
    private String areaName;
    private String referenceId;
    private String refKey;
    private String extra;
    private int flags = 0x00000000;
    private Vector references; // ML References
    
    /**
     * Only the strings and the reference vector are dropped; area, kind, distance scale, unit and
     * flags keep their values.
     */
    public void reset() {
        this.distance = null;
        this.locationName = null;
        this.roadName = null;
        this.subName = null;
        this.description = null;
        this.areaName = null;
        this.referenceId = null;
        this.refKey = null;
        this.extra = null;
        this.references = null;
    }
    
    
    /**
     * un-trustfully reads Map Location from given bit reader.<br>
     * 
     * @param dr BitReader to read the location from
     * @return map location data returned as MapLocation, or null, if reading failed.<br>
     */
    public static MapLocation parse(BitReader dr) {
        // Only a DataFormatException yields null; any other exception from the reader reaches the
        // caller.
        MapLocation ML = new MapLocation();
        try {
            ML.readFrom(dr);
        } catch (DataFormatException e) {
            ML = null;
        } // catch
        return ML;
    }
    

    /**
     * writes a copy of the Map Location to given bit writer and then clears the copy.<br>
     * 
     * @param ML the location data which to write
     * @param dw the bit writer to write the location to
     */
    public static void writeAndClear(MapLocation ML, BitWriter dw) {
        // The given instance is left untouched; only the temporary copy is reset after writing.
        MapLocation tmpML = new MapLocation();
        ML.copyTo(tmpML);
        // write tmpML to dw
        tmpML.write(dw);
        // reset data of tmpML to make it possible for gc to cleanup.
        tmpML.reset();
    } // writeAndClear(MapLocation ML, BitWriter dw)
       
    
    /**
     * copies an array of map locations by invoking each entries copy method.<br>
     * 
     * @param locations array of map locations to copy
     * @return new instance of array with same data as orignial.<br>
     */
    public static final MapLocation[] copyAll(MapLocation[] locations) {
        // A null array is rejected, while null entries are carried over as null.
        if (locations == null) throw new NullPointerException();
        
        MapLocation[] copied = new MapLocation[locations.length];
        for (int i = 0; i < locations.length; i++) {
            copied[i] = (locations[i] == null) ? null : locations[i].copy();
        }
        return copied;
    }
    
    /**
     * clears (by invoking each entries reset method) and removes all <br>
     * map locations from given array.<br>
     * 
     * @param locations array of map locations to clean
     */
    public static final void clearAll(MapLocation[] locations) {
        // Unlike copyAll(), a null array is ignored. Entries are reset and then nulled in place,
        // so the caller's array ends up all null.
        if (locations == null) return;
        for (int i = 0; i < locations.length; i++) {
            if (locations[i] != null) {
                locations[i].reset();
                locations[i] = null;
            }
        }
    }

    
    /**
     * Writes MapLocation to BitWriter.<br>
     * 
     * @param dw BitWriter to write to
     */
    public void write(BitWriter dw) {
        // write is AreaPresent flag
        dw.writeBit(areaType != -1);       
        // write area data
        if (areaType != -1) {
            // readFrom() reads coordinates only after polygon type 2, and throws unless the
            // following 4-bit type is 0.
            dw.writeBits(2, 2);
            dw.writeBits(4, 0);
            // Each coordinate goes out as 26 bits; readFrom() sign-extends them and converts back
            // with GeoMath.toFixedPoint().
            dw.writeLong(26, GeoMath.fromFixedPoint(startCoord));
            dw.writeLong(26, GeoMath.fromFixedPoint(endCoord));
        }
        
        // Kind uses 2 bits (0..3). Only kinds 1 and 2 carry a distance, and readFrom() turns 0 and
        // 3 into 0.
        dw.writeBits(2, kind);
        
        // write distance info
        if (kind == 1 || kind == 2) {
            dw.writeBits(8, distanceScale);
            FieldCodec.writeUtf8Text(dw, distance);
        } // if          
        
        // Bit 0 flags a location name and bit 1 a road name; null and empty strings both count as
        // absent.
        short postNullsPresent = 0x0000;
        // pri location name
        if (locationName != null && locationName.length() > 0) {
            postNullsPresent |= 0x0001;
        }
        // sec road name
        if (roadName != null && roadName.length() > 0) {
            postNullsPresent |= 0x0002;
        }        
        
        dw.writeBits(2, postNullsPresent);
        
        // write locationName
        if ((postNullsPresent & 0x0001) != 0) {
            // write symbol code
            FieldCodec.writeSymbolCode(dw, locationName);
        }
        
        // write roadname
        if ((postNullsPresent & 0x0002) != 0) {
            // write sub suffix, if exist
            if (subName != null && subName.length() > 0) {
                // Road and sub name travel as one text joined by '#', e.g. "A7#Nord". readFrom()
                // splits at the first '#', so a '#' inside the road name would move part of it
                // into the sub name. A sub name is only sent along with a road name.
                FieldCodec.writeUtf8Text(dw, roadName + '#' + subName);
            }
            else
                FieldCodec.writeUtf8Text(dw, roadName);
        }
        
        FieldCodec.writeOptionalText(dw, description);
        FieldCodec.writeOptionalText(dw, areaName);        
        FieldCodec.writeOptionalText(dw, referenceId);
        // refKey has no presence bit, unlike the three fields before it; readFrom() reads it with
        // readText() at the same position.
        FieldCodec.writeUtf8Text(dw, refKey);        
        
        // write extra
        dw.writeBit(this.extra != null);
        if (this.extra != null)
            FieldCodec.writeLatinText(dw, extra);
        
        // write flags
        dw.writeBit(this.flags != 0);
        // A zero flag word costs one bit; any other value is sent as the full 32 bits.
        if (this.flags != 0) {
            dw.writeBits(32, this.flags);
        }
       
        return;
    }
    
    /**
     * reads map location from given bit reader.<br>
     * 
     * @param dr bit reader to read the location from.
     * @throws DataFormatException is thrown, if the location could not be <br>
     * read caused by illegal AREA fields.<br>
     */
    public void readFrom(BitReader dr) throws DataFormatException {
        // read is Area flag
        if (dr.readFlag()) {
            short pol_type = (short)dr.readBits(2);
            if (pol_type == 2) {
                this.areaType = (short) dr.readBits(4);
                if (this.areaType != 0)
                    throw new DataFormatException("Illegal AREA Type");
                
                // The 26-bit values are sign-extended, so negative coordinates survive the round
                // trip.
                this.startCoord = GeoMath.toFixedPoint((int)dr.readValue(26));
                this.endCoord = GeoMath.toFixedPoint((int)dr.readValue(26));
            }
        }
        else {
            this.areaType = -1;
            this.startCoord = Long.MAX_VALUE;
            this.endCoord = Long.MAX_VALUE;
        }
        
        this.kind = (short) dr.readBits(2);
                
        if (this.kind == 1 || this.kind == 2) {
            this.distanceScale = (short) dr.readBits(8);
            this.distance = FieldCodec.readText(dr);
            // split a trailing unit off the distance text
            parseDistanceUnit();
        } else {
            this.distanceScale = 0;
            this.distance = null;
            this.unit = null;
            this.kind = 0;
        }  
             
        // Cleared first so that a reused instance does not keep an old sub name when the new road
        // text has no '#'.
        this.roadName = null;
        this.subName = null;
        
        short postNullsPresent = (short) dr.readBits(2);
        // check loc name available
        if ((postNullsPresent & 0x0001) != 0) {
            // read symbol code
            this.locationName = FieldCodec.readSymbolCode(dr);
        }
        else this.locationName = null;
        
        // read roadName
        if ((postNullsPresent & 0x0002) != 0) {
            String tmp = FieldCodec.readText(dr);
            if (tmp != null) {
                int i = tmp.indexOf("#");
                if (i < 0) this.roadName = tmp;
                else {
                    this.roadName = tmp.substring(0, i);
                    this.subName = tmp.substring(i + 1);
                }
            }
        }
        else this.roadName = null;

        this.description = FieldCodec.readOptionalText(dr);
        this.areaName = FieldCodec.readOptionalText(dr);        
        this.referenceId = FieldCodec.readOptionalText(dr);
        this.refKey = FieldCodec.readText(dr);        
        
        // read extra
        if (dr.readFlag())
            this.extra = FieldCodec.readBcdAddress(dr);
        else
            this.extra = null;
        
        // read flags
        if (dr.readFlag())
            this.flags = (int)dr.readBits(32);
        else this.flags = 0;
        
        return;
    }
    
    // extract 'km' unit from distance string
    private void parseDistanceUnit() {
        if (this.distance != null) {
            // detect 'km' unit
            if (this.distance.trim().endsWith("km")) {
                int x = this.distance.trim().lastIndexOf(' ');
                if (x > 0) {
                    this.unit = this.distance.trim().substring(x + 1);
                    this.distance = this.distance.trim().substring(0, x);
                    return;
                }
            }
        }
        this.unit = null;
    }

    /**
     * Without a refKey the existing references are kept, not cleared.
     */
    public void resolveReferences(KeyValueParser mLRefsParser) {
        if (this.refKey != null) {
            this.references = mLRefsParser.parse(this.refKey);
        }
    }

    public short getAreaType() {
        return this.areaType;
    }

    public String getDescription() {
        return this.description;
    }

    public String getReferenceId() {
        return this.referenceId;
    }

    public Vector getReferences() {
        return this.references;
    }

    public String getSubName() {
        return this.subName;
    }

    public long getEndCoord() {
        return this.endCoord;
    }

    public long getStartCoord() {
        return this.startCoord;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getUnit() {
        return this.unit;
    }

    public short getKind() {
        return this.kind;
    }

    public String getDistance() {
        return this.distance;
    }

    public short getDistanceScale() {
        return this.distanceScale;
    }

    public String getRoadName() {
        return this.roadName;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public void setRefKey(String refKey) {
        this.refKey = refKey;
    }
    
    public void setDescription(String desc){
        this.description = desc;
    }
    
    /**
     * Passing -1 as area type turns the area off for write(), equals() and hashCode().
     */
    public void setAreaCoords(short areaType, long startCoord, long endCoord) {    
        this.areaType = areaType;
        this.endCoord = endCoord;
        this.startCoord = startCoord;
    }
    
    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setSubName(String string) {
        this.subName = string;
    }
    
    public void setExtra(String extra){
        this.extra = extra;
    }
       
    /**
     * The unit is not derived here; only readFrom() and copyTo() set it.
     */
    public void setDistanceInfo(short kind, 
            short distanceScale, String distance) {
        this.kind = kind;
        this.distanceScale = distanceScale;
        this.distance = distance;
    }

    public void setRoadName(String string) {
        this.roadName = string;
    }

    public void setAreaName(String string) {
        this.areaName = string;
    }
    
    /**
     * Returns true, if both areas are set, have the same areaType and equal<br>
     * coordinates when the lowest 12 bits are ignored.<br>
     * @param obj The object to compare with.
     * @return true, if both object represents the same location.
     */
    public boolean isSameLocation(MapLocation obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        
        // rounded range for equality
        final long delta = 0xFFFL;
        boolean result = true;
        
        // If either side lacks an area the result is false, whatever the other fields hold; only
        // the same instance returns true.
        if ((this.areaType != -1) && (obj.areaType != -1)) {
            result &= this.areaType == obj.areaType;
            result &= (this.startCoord & ~delta) == (obj.startCoord & ~delta);
            result &= (this.endCoord & ~delta) == (obj.endCoord & ~delta);
        } else return false;
        
        return result;
    }

    /**
     * The unit is not compared. Coordinates are compared with the low 12 bits masked and only when
     * an area is set; references must match element by element in the same order.
     */
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        
        if (obj instanceof MapLocation) {            
            // compare all instance data
           MapLocation other = (MapLocation)obj;
           
           boolean result = true;
           result &= (this.areaType == other.areaType);
           
           if (this.areaType != -1) {
               result &= (this.startCoord & ~0xFFFL) == (other.startCoord & ~0xFFFL);
               result &= (this.endCoord & ~0xFFFL) == (other.endCoord & ~0xFFFL);
           }
           
           result &= (this.kind == other.kind);
           result &= (this.distanceScale == other.distanceScale);
           result &= (this.flags == other.flags);

           // Returns early to skip the string comparisons once a cheaper field differs.
           if (!result) return result;
           
           result &= equalStrings(this.distance, other.distance);
           result &= equalStrings(this.locationName, other.locationName);
           result &= equalStrings(this.roadName, other.roadName);
           result &= equalStrings(this.subName, other.subName);
           
           if (!result) return result;
           
           result &= equalStrings(this.description, other.description);
           result &= equalStrings(this.areaName, other.areaName);
           result &= equalStrings(this.referenceId, other.referenceId);
           result &= equalStrings(this.refKey, other.refKey);
           result &= equalStrings(this.extra, other.extra);

           // compare references
           if (this.references == null) result = (result && (other.references == null));
           else {
               result &= (other.references != null);
               if (!result) return result;
               
               result &= (this.references.size() == other.references.size());
               int i = 0;
               int max = this.references.size();
               while (result && (i < max)) {
                   result &= this.references.elementAt(i).equals(other.references.elementAt(i));                   
                   i++;
               }               
           }
           
           return result;
        }// if
        
        return false;
    }
    
    /**
     * Static method to compare two nullable strings.
     * @param str1 dito
     * @param str2 dito
     * @return true, if both strings are null or both are equal.
     */
    public static boolean equalStrings(String str1, String str2) {
        if ((str1 == null) && (str2 == null)) return true;
        if ((str1 == null) || (str2 == null)) return false;
        // strings are real here :)
        return (str1.compareTo(str2) == 0);
    }
    
    /**
     * hash function to get same hashcode for any twin instances. <br>
     */
    public int hashCode() {
        // Mirrors equals(): the same fields, the same 12-bit coordinate mask and no unit, so equal
        // instances hash alike.
        long temp = this.areaType * ~this.areaType * -this.kind * -~this.distanceScale;
        
        if (this.areaType != -1) {
            temp ^=  (this.endCoord & ~0xFFFL) ^ ~((this.startCoord & ~0xFFFL));
        }
        
        temp ^= -this.flags;
        
        int result = 0;
        // map long to int
        result ^= (temp & 0x00000000FFFFFFFFL) ^ ((temp & 0xFFFFFFFF00000000L) >> 32);
                               
        result ^= (this.distance == null) ? 0x12345678 : this.distance.hashCode();
        result ^= (this.locationName == null) ? 0x23456789 : this.locationName.hashCode();
        result ^= (this.roadName == null) ? 0x34567890 : this.roadName.hashCode();
        result ^= (this.subName == null) ? 0x45678901 : this.subName.hashCode();
        result ^= (this.description == null) ? 0x56789012 : this.description.hashCode();
        result ^= (this.areaName == null) ? 0x67890123 : this.areaName.hashCode();        
        result ^= (this.referenceId == null) ? 0x78901234 : this.referenceId.hashCode();
        result ^= (this.refKey == null) ? 0x79012345 : this.refKey.hashCode();
        result ^= (this.extra == null) ? 0x70123456 : this.extra.hashCode();
      
        // Each element is salted with its index, so the same references in another order hash
        // differently.
        if (this.references == null) result ^= 0xF011EDCB;
        else for (int i = 0; i < this.references.size(); i++) {
            result ^=  ~(0x00A9B7B2 + (0x0011 * i)) ^ this.references.elementAt(i).hashCode();
        }
        
        return result;
    }
    
    /**
     * Creates and returns a MapLocation copy from this instance.
     * @return clone of this instance.
     */
    public MapLocation copy() {
        MapLocation out = new MapLocation();
        copyTo(out);
        return out;
    }

    /**
     * Copies this instance to a given other instance.
     * @param other another instance.
     */
    public void copyTo(MapLocation other) {
        other.areaType = this.areaType;
        other.kind = this.kind;
        other.distanceScale = this.distanceScale;
        other.endCoord = this.endCoord;
        other.startCoord = this.startCoord;
        other.flags = this.flags;
        
        other.distance = this.distance;
        other.unit = this.unit;
        other.locationName = this.locationName;
        other.roadName = this.roadName;
        other.subName = this.subName;
        other.description = this.description;
        other.areaName = this.areaName;
        other.referenceId = this.referenceId;
        other.refKey = this.refKey;
        other.extra = this.extra;
        
        if (this.references != null) {
            // Capacity starts at the exact size and grows by one.
            other.references  = new Vector(this.references.size(), 1);
            int max = this.references.size();
            for (int i = 0; i < max; i++) {
               other.references.addElement(this.references.elementAt(i));
            }
        } // if
        
    }
}

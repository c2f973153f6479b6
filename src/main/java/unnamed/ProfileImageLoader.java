package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A utility class used to load optimized profile images from a properties file.
 *
 */
public final class ProfileImageLoader implements ImageLoader {

	/**
	 * A set of properties defining optimized image profiles, mapping
	 * from image names to their profile entries.
	 */
	private static Hashtable profileEntries = new Hashtable(97);

	/**
	 * A cache of loaded images.
	 */
	private static Hashtable imageCache = new Hashtable(11);
	
	/**
	 * Initializes the static profile manager.
	 */
	static{
		// load optimized image directory:
		ConfigProperties props = ResourceLoader2.load("/img.profile");

		// construct and store all the optimized image entries referenced by the profile:
		Enumeration i = props.keys();
		// Every key in the profile becomes an Entry. A malformed value makes class initialization
		// fail.
		String imageName;
		while(i.hasMoreElements()){
			imageName = (String)i.nextElement();
			profileEntries.put(imageName, new Entry(props.lookup(imageName)));
		}

		// clear any loaded properties:
		ResourceLoader2.evict("/img.profile");
		
	}


	/**
	 * Loads a platform image representation for the specified resource path.
	 * @param binary  the resource path of the image
	 */
	public LayoutInfo loadImage(String binary) throws IOException{

		// remove any leading '/' from the resource name to ensure it matches
		//  any profile table path specifications:
		String path = binary;
		while(path.startsWith("/")) path = path.substring(1);

		// check for the existence of an entry in the optimized image profile:
		if(profileEntries.containsKey(path)){
			// Profile keys are matched without leading slashes, so "//a.png" and "/a.png" both
			// look up "a.png". The fallback below still receives the original path.
			Entry entry = (Entry)profileEntries.get(path);
			return loadProfileImage(path, entry);
		}
		else{
			// load the image from an external file:
			return loadImageFile(binary);
		}
	}

	/**
	 * Loads a platform image representation for the specified binary image data.
	 * @param binary  the binary image data of the image (e.g. a PNG file)
	 */
	public LayoutInfo loadImage(byte[] binary) throws IOException{
		
		// load the image from a byte buffer of data:
		Image icon = Image.createImage(new ByteArrayInputStream(binary));
		
		// acquire the graphics component:
		LayoutInfo view = new PixelImage(icon);
		// Byte-array images are never cached, so every call decodes anew.
		return view;
	}

	/**
	 * Loads the specified image represented as an optimized table entry.
	 * @throws IOException if an error occurs loading the image
	 * @param path  the image path identifying the image
	 */
	private LayoutInfo loadProfileImage(String path, Entry entry) throws IOException{

		// cache the loaded image:
		synchronized(imageCache){
        	
			// One cache holds three kinds of values: region views keyed by profile path, shared
			// images keyed by the prefix plus entry path, and file views keyed by the path as
			// given.
			LayoutInfo result = (LayoutInfo)imageCache.get(path);
	        if(result == null){
	        	
	        	// multiple profile entries might refer to the same
	        	//  platform image, which is loaded only once:
	        	Image image = (Image)imageCache.get("___IMAGE___" + entry.path);
	        	
	        	// load the image if not already previously loaded:
	        	if(image == null){
	    			// Many profile entries may share one image file, which is decoded once and
	    			// then reused.
	    			image = Image.createImage(entry.path);
	    			if(image != null)
	    				imageCache.put("___IMAGE___" + entry.path, image);
	        	}
	        	
	        	if(image != null){
	        		// create a new image reference view to this image:
	        		result = new ImageRegion(image, entry.offsetX, entry.offsetY,
	        								entry.width, entry.height);
	        		
	            	// cache the loaded graphics component:
	        		imageCache.put(path, result);
	        	}
	        	
	        }
	        
	        return result;
		}		
        
	}

	/**
	 * Loads the specified image file.
	 * @param path  the path to the image resource file to load
	 * @throws IOException if an error occurs loading the image
	 */
	private LayoutInfo loadImageFile(String path) throws IOException{
		PixelImage view = null;

		// cache the loaded image:
		synchronized(imageCache){
        
			// The whole lookup and load runs under the cache lock, so one path is loaded at most
			// once.
			view = (PixelImage)imageCache.get(path);

	        if(view == null){
				// load the image
				Image image = Image.createImage(path);
				if(image != null){

					// acquire the graphics component:
					view = new PixelImage(image);

	            	// cache the loaded image:
					imageCache.put(path, view);
				}
	        }
		}
		
		return view;
	}

	
	/**
	 * A helper class used for defining the properties of an optimized image
	 * profile entry.
	 */
	public static class Entry{
		public String path = null;
		public int offsetX = 0;
		public int offsetY = 0;
		public int width = 0;
		public int height = 0;

		public Entry(String propertyValue){
			// parse property value string:
			String[] params = RouteFormatter.splitOn(propertyValue, ',');
			
			// construct entry:
			path = "/" + params[0].trim();
			// The value format is "file,x,y,w,h". For "icons.png,16,0,16,16" the path becomes
			// "/icons.png". Only the file name is trimmed, so the numbers must have no spaces.
			// Fewer than five parts throws.
			offsetX = Integer.parseInt(params[1]);
			offsetY = Integer.parseInt(params[2]);
			width = Integer.parseInt(params[3]);
			height = Integer.parseInt(params[4]);
		}
	}
}

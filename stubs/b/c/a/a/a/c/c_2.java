// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy b.c.a): Md5FileNameGenerator.
package b.c.a.a.a.c;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c_2 extends Md5FileNameGenerator {}

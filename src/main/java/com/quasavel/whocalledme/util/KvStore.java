/*
 * Static get and put wrappers over MMKV, addressed by an instance ID and a key, that initialize
 * MMKV on demand so any call can be the first. Each getter returns the caller's default when MMKV
 * cannot be initialized or the read throws, and each putter does nothing in the same cases, so
 * callers never see storage failures. All eight methods repeat the same initialize-then-recheck
 * steps before touching an instance.
 */
package com.quasavel.whocalledme.util;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.tencent.mmkv.MMKV;

public class KvStore {
   /**
    * Resolved once when the class loads, so the application instance must exist by then.
    */
   public static String mmkvDir = getMmkvDir();

   public static boolean getBoolean(String mmapId, String key, boolean defValue) {
      boolean fallback = defValue;

      boolean decoded;
      boolean result;
      found: {
         failed: {
            try {
               // Initializes only while MMKV has no root directory, so the first call of any
               // method here sets it up and later calls skip this.
               if(MMKV.getRootDir() == null) {
                  // Native libraries are loaded through MmkvLogger.loadLibrary with the
                  // application instance; a load failure is printed and swallowed, leaving the
                  // recheck below to decide.
                  MMKV.initialize(mmkvDir, new MMKV.LibLoader() {
                     @Override
                     public void loadLibrary(String libName) {
                        try {
                           mmkvlog.MmkvLogger.loadLibrary(EZCallApplication.getInstance(), libName);
                        } catch (Throwable e) {
                           e.printStackTrace();
                        }
                     }
                  });
               }

               // Rechecked because initialization may fail without throwing; with no root
               // directory the read is skipped and the default returned.
               if(MMKV.getRootDir() == null) {
                  break failed;
               }

               // decodeBool returns defValue when the key is absent, so a missing key and a
               // failure give the same result.
               decoded = MMKV.mmkvWithID(mmapId).decodeBool(key, defValue);
            } catch (Throwable e) {
               e.printStackTrace();
               break failed;
            }

            // break found skips the fallback assignment, while each break failed lands on it; for
            // example getInt(id, key, 0) with MMKV unusable returns 0.
            result = decoded;
            break found;
         }

         result = fallback;
      }

      return result;
   }

   public static int getInt(String mmapId, String key, int defValue) {
      int fallback = defValue;

      int decoded;
      int result;
      found: {
         failed: {
            try {
               if(MMKV.getRootDir() == null) {
                  MMKV.initialize(mmkvDir, new MMKV.LibLoader() {
                     @Override
                     public void loadLibrary(String libName) {
                        try {
                           mmkvlog.MmkvLogger.loadLibrary(EZCallApplication.getInstance(), libName);
                        } catch (Throwable e) {
                           e.printStackTrace();
                        }
                     }
                  });
               }

               if(MMKV.getRootDir() == null) {
                  break failed;
               }

               // Same flow as getBoolean: a missing key or any failure yields defValue.
               decoded = MMKV.mmkvWithID(mmapId).decodeInt(key, defValue);
            } catch (Throwable e) {
               e.printStackTrace();
               break failed;
            }

            result = decoded;
            break found;
         }

         result = fallback;
      }

      return result;
   }

   public static long getLong(String mmapId, String key, long defValue) {
      long fallback = defValue;

      long decoded;
      long result;
      found: {
         failed: {
            try {
               if(MMKV.getRootDir() == null) {
                  MMKV.initialize(mmkvDir, new MMKV.LibLoader() {
                     @Override
                     public void loadLibrary(String libName) {
                        try {
                           mmkvlog.MmkvLogger.loadLibrary(EZCallApplication.getInstance(), libName);
                        } catch (Throwable e) {
                           e.printStackTrace();
                        }
                     }
                  });
               }

               if(MMKV.getRootDir() == null) {
                  break failed;
               }

               decoded = MMKV.mmkvWithID(mmapId).decodeLong(key, defValue);
            } catch (Throwable e) {
               e.printStackTrace();
               break failed;
            }

            result = decoded;
            break found;
         }

         result = fallback;
      }

      return result;
   }

   /**
    * Builds the path as the application's files directory plus "/mmkv"; any exception gives an
    * empty path instead.
    */
   private static String getMmkvDir() {
      String dir;
      try {
         dir = EZCallApplication.getInstance().getFilesDir().getAbsolutePath() + "/mmkv";
      } catch (Exception e) {
         e.printStackTrace();
         dir = "";
      }

      return dir;
   }

   public static String getString(String mmapId, String key, String defValue) {
      String fallback = defValue;

      String decoded;
      String result;
      found: {
         failed: {
            try {
               if(MMKV.getRootDir() == null) {
                  MMKV.initialize(mmkvDir, new MMKV.LibLoader() {
                     @Override
                     public void loadLibrary(String libName) {
                        try {
                           mmkvlog.MmkvLogger.loadLibrary(EZCallApplication.getInstance(), libName);
                        } catch (Throwable e) {
                           e.printStackTrace();
                        }
                     }
                  });
               }

               if(MMKV.getRootDir() == null) {
                  break failed;
               }

               // A missing key returns defValue itself, including null when the caller passes
               // null.
               decoded = MMKV.mmkvWithID(mmapId).decodeString(key, defValue);
            } catch (Throwable e) {
               e.printStackTrace();
               break failed;
            }

            result = decoded;
            break found;
         }

         result = fallback;
      }

      return result;
   }

   public static void putBoolean(String mmapId, String key, boolean value) {
      try {
         if(MMKV.getRootDir() == null) {
            MMKV.initialize(mmkvDir, new MMKV.LibLoader() {
               @Override
               public void loadLibrary(String libName) {
                  try {
                     mmkvlog.MmkvLogger.loadLibrary(EZCallApplication.getInstance(), libName);
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
               }
            });
         }

         // Writes only after a confirmed root directory; otherwise the value is dropped with no
         // signal to the caller.
         if(MMKV.getRootDir() != null) {
            MMKV.mmkvWithID(mmapId).encode(key, value);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public static void putInt(String mmapId, String key, int value) {
      try {
         if(MMKV.getRootDir() == null) {
            MMKV.initialize(mmkvDir, new MMKV.LibLoader() {
               @Override
               public void loadLibrary(String libName) {
                  try {
                     mmkvlog.MmkvLogger.loadLibrary(EZCallApplication.getInstance(), libName);
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
               }
            });
         }

         if(MMKV.getRootDir() != null) {
            // Same guarded write as putBoolean, for an int.
            MMKV.mmkvWithID(mmapId).encode(key, value);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public static void putLong(String mmapId, String key, long value) {
      try {
         if(MMKV.getRootDir() == null) {
            MMKV.initialize(mmkvDir, new MMKV.LibLoader() {
               @Override
               public void loadLibrary(String libName) {
                  try {
                     mmkvlog.MmkvLogger.loadLibrary(EZCallApplication.getInstance(), libName);
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
               }
            });
         }

         if(MMKV.getRootDir() != null) {
            MMKV.mmkvWithID(mmapId).encode(key, value);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public static void putString(String mmapId, String key, String value) {
      try {
         if(MMKV.getRootDir() == null) {
            MMKV.initialize(mmkvDir, new MMKV.LibLoader() {
               @Override
               public void loadLibrary(String libName) {
                  try {
                     mmkvlog.MmkvLogger.loadLibrary(EZCallApplication.getInstance(), libName);
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
               }
            });
         }

         if(MMKV.getRootDir() != null) {
            MMKV.mmkvWithID(mmapId).encode(key, value);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}

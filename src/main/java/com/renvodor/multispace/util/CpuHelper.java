/*
 * Collects CPU facts from /proc/cpuinfo, the cpuN directories under /sys/devices/system/cpu and
 * build properties. The core count used by the description and the summary is the larger of the
 * cpuinfo processor-line count and the cpuN directory count. getCpuDescription caches its dotted
 * implementer/part/variant/revision/architecture string in a static field. getMaxFreqMhz reads
 * per-core max frequencies through queryCpuData, which hands the collected pairs to a supplied
 * function.
 */
package com.renvodor.multispace.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.ludashi.framework.utils.FileUtils;
import com.ludashi.framework.utils.SystemPropertyUtils;
import com.ludashi.framework.utils.collection.Function;
import com.ludashi.framework.utils.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CpuHelper {
    private static int cachedCoreCount = 0;
    /**
     * Cached description. Every path of getCpuDescription sets it to a non-empty string, so only
     * the first call does the work.
     */
    private static String cpuDescription;

    private static String cpuInfoPath = "/proc/cpuinfo";
    /**
     * Appended to a core directory path, e.g. /sys/devices/system/cpu/cpu0 followed by
     * maxFreqSuffix.
     */
    static String maxFreqSuffix = "/cpufreq/cpuinfo_max_freq";
    static String minFreqSuffix = "/cpufreq/cpuinfo_min_freq";
    static String curFreqSuffix = "/cpufreq/scaling_cur_freq";

    /**
     * Counts the cpuN entries (cpu0 to cpu9) under /sys/devices/system/cpu. If listFiles returns
     * null, reading length throws and the catch reports 1; an existing directory with no matching
     * entries gives 0.
     */
    public static int getCoreCount() {
    	int coreCount;
        try {
            coreCount = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
        } catch (Exception e) {
        	coreCount = 1;
        }
        return coreCount;
    }


    /**
     * Counts lines in /proc/cpuinfo that contain "processor" and end in a digit; with
     * MULTILINE, ^ and $ match at each line.
     */
    private static int countProcessorLines() {
    	String content = "";
    	if (!TextUtils.isEmpty(cpuInfoPath)) {
            content = FileUtils.readFile(new File(cpuInfoPath));
        }
        int count = 0;
        if (!TextUtils.isEmpty(content)) {
            // Matches a line like "processor : 3" but not "Processor : ARMv7 ...", because the
            // match is case-sensitive and the line must end in a digit.
            Matcher matcher = Pattern.compile("^.*processor.*\\d$", Pattern.MULTILINE).matcher(content);
            for (; matcher.find(); count++) {
            }
        }

        return count;
    }

    /**
     * Example: " 0X41 " becomes "41". Null and empty input are returned unchanged.
     */
    private static String normalizeHex(String hex) {
        if(!TextUtils.isEmpty(hex)) {
        	hex = hex.trim().toLowerCase();
            if (hex.startsWith("0x"))
            	hex = hex.substring(2);
        }
        return hex;
    }

    /**
     * Builds "cores.implementer.part.variant.revision.architecture" from /proc/cpuinfo; on x86 the
     * result is the core count alone. When cores report different parts, the part, variant and
     * revision fields each list the distinct values joined by '&'.
     */
    public static String getCpuDescription() {
        if (TextUtils.isEmpty(cpuDescription)) {
        	// Takes the larger of the two counts: 8 processor lines and 4 cpu directories give 8.
        	int cpuNum = Math.max(countProcessorLines(), getCoreCount());
            if (DeviceUtils.isX86Cpu()) {
                cpuDescription = String.valueOf(cpuNum);
                return cpuDescription;
            }

            try {
            	// Holds one list of matching lines per field, in the order implementer,
            	// architecture, variant, part, revision; the get(0) to get(4) reads below rely on
            	// this order.
            	List<List<String>> cpuInfoValueList = Arrays.asList(
            			FileUtils.findLines(cpuInfoPath, "CPU implementer"),
            			FileUtils.findLines(cpuInfoPath, "CPU architecture"),
	                    FileUtils.findLines(cpuInfoPath, "CPU variant"),
	                    FileUtils.findLines(cpuInfoPath, "CPU part"),
	                    FileUtils.findLines(cpuInfoPath, "CPU revision"));

            	List<List<String>> normalizedCpuInfoValueList = new ArrayList<List<String>>();
                for (List<String> cpuInfoValues : cpuInfoValueList) {
                	List<String> normalizedCpuValues = new ArrayList<String>();
                    for (String line : cpuInfoValues) {
                        if (!TextUtils.isEmpty(line)) {
                            // Keeps the value after the colon: "CPU part : 0xd03" gives "d03".
                            // Empty lines and lines with no value add "" so that each index still
                            // lines up with the same core.
                            String[] parts = line.split(":");
                            if (parts.length > 1) {
                            	normalizedCpuValues.add(normalizeHex(parts[1]));
                                continue;
                            }
                        }
                        normalizedCpuValues.add("");
                    }

                    normalizedCpuInfoValueList.add(normalizedCpuValues);
                }

                // Index i names the same core in every field only when all five lists have the
                // same length.
                boolean partsConsistent = true;
                for (int position = 1; position < normalizedCpuInfoValueList.size(); position++) {
                	if (normalizedCpuInfoValueList.get(position).size() != normalizedCpuInfoValueList.get(position - 1).size()) {
                    	partsConsistent = false;
                        break;
                    }
            	}

                List<String> implementers = normalizedCpuInfoValueList.get(0);
                List<String> architectures = normalizedCpuInfoValueList.get(1);
                List<String> variants = normalizedCpuInfoValueList.get(2);
                List<String> parts = normalizedCpuInfoValueList.get(3);
                List<String> revisions = normalizedCpuInfoValueList.get(4);
                // Mismatched lengths or a single reported core use only the first entry of each
                // list. An empty list makes get(0) throw, which lands in the catch.
                if (!partsConsistent || implementers.size() == 1) {
                    String implementer = implementers.get(0);
                    String architecture = architectures.get(0);
                    String part = parts.get(0);
                    String variant;
                    String revision;

                    // A single entry can hold two values joined by '&'. For "0xd03 & 0xd09",
                    // normalizeHex already gave "d03 & 0xd09", so partA is "d03" and partB is
                    // "d09".
                    if (part.contains("&")) { 
                        String[] partArray = parts.get(0).split("&");
                        String partA = partArray[0].trim();
                        String partB = normalizeHex(partArray[1]);
                        String[] variantArray = variants.get(0).split("&");
                        String variantA;
                        String variantB;

                        if (variantArray.length > 1) {
                            variantA = variantArray[0].trim();
                            variantB = normalizeHex(variantArray[1]);
                        } else { 
                            variantA = variantArray[0].trim();
                            variantB = variantA;
                        }

                        String[] revisionArray = revisions.get(0).split("&");
                        String revisionA;
                        String revisionB;
                        if (revisionArray.length > 1) {
                            revisionA = revisionArray[0].trim();
                            revisionB = normalizeHex(revisionArray[1]);
                        } else {
                            revisionA = revisionArray[0].trim();
                            revisionB = revisionA;
                        }

                        // The part that sorts higher goes first, and the variant and revision
                        // pairs keep the same order; with partA d03 and partB d09, d09 comes
                        // first.
                        if (partA.compareTo(partB) > 0)
                        	cpuDescription = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s",
                        			cpuNum,
                        			implementer,
                        			partA,
                        			partB,
                        			variantA,
                        			variantB,
                        			revisionA,
                        			revisionB,
                        			architecture);
                        else
                        	cpuDescription = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s",
                        			cpuNum,
                        			implementer,
                        			partB,
                        			partA,
                        			variantB,
                        			variantA,
                        			revisionB,
                        			revisionA,
                        			architecture);
                    } else {
                    	part = parts.get(0).trim();
                        variant = variants.get(0).trim();
                        revision = revisions.get(0).trim();
                        cpuDescription = String.format("%d.%s.%s.%s.%s.%s", cpuNum, implementer, part, variant, revision, architecture);
                    }
                } else {
                	List<MultiKey> keys = new ArrayList<MultiKey>();
                    for (int i = 0; i < parts.size(); i++) {
                    	MultiKey key = new MultiKey();
                        key.variant = variants.get(i);
                        key.revision = revisions.get(i);
                        key.implementer = implementers.get(i);
                        key.architecture = architectures.get(i);
                        key.part = parts.get(i);

                        keys.add(key);
                    }

                    // The HashSet drops duplicates under MultiKey's own equality and loses their
                    // order, so the list is then sorted by part, highest first.
                    List<MultiKey> noDuplicationKeys = new ArrayList<MultiKey>(new HashSet<MultiKey>(keys));
                    Collections.sort(noDuplicationKeys, new CpuCoreComparator());
                    String cpuVariants = "";
                    String cpuParts = "";
                    String cpuRevisions = "";

                    // Joins each field across the sorted keys with '&': parts d09 and d03 give
                    // "d09&d03", and the variants and revisions follow the same order.
                    for (int j = 0; j < noDuplicationKeys.size(); j++){
                    	if (j == 0) {
                            cpuParts = noDuplicationKeys.get(j).part;
                            cpuVariants = noDuplicationKeys.get(j).variant;
                            cpuRevisions = noDuplicationKeys.get(j).revision;
                        } else {
                            cpuParts = cpuParts + "&" + noDuplicationKeys.get(j).part;
                            cpuVariants = cpuVariants + "&" + noDuplicationKeys.get(j).variant;
                            cpuRevisions = cpuRevisions + "&" + noDuplicationKeys.get(j).revision;
                        }
                    }

                    String cpuArchitecture = noDuplicationKeys.get(0).architecture;
                    String cpuImplementer = noDuplicationKeys.get(0).implementer;
                    cpuDescription = String.format("%d.%s.%s.%s.%s.%s", cpuNum, cpuImplementer, cpuParts, cpuVariants, cpuRevisions, cpuArchitecture);
                }
            } catch (Throwable e) {
                // Any failure while reading or indexing reduces the description to the core count,
                // and the failure is logged.
                cpuDescription = String.valueOf(cpuNum);
                LogUtil.error("CPUHelper",e);
            }
        }
        return cpuDescription;
    }

    
    /**
     * Returns "(cores)architecture", e.g. "(8)ARMv7". The architecture is the ARM token from
     * cpuinfo when one is found, otherwise the whole field text, or empty; a core count of 0 is
     * shown as 1.
     */
    public static String getCpuSummary() {
    	long cpuNum = Math.max(countProcessorLines(), getCoreCount());
        String cpuArchitecture = "";
        // The Processor field is used unless the model starts with SM-N910, the field is empty, or
        // it names neither ARM nor aarch64; in those cases model name is read instead. For SM-N910
        // models the Processor field is never read.
        if (Build.MODEL.startsWith("SM-N910") || TextUtils.isEmpty(cpuArchitecture = readCpuInfoField("Processor")) || !cpuArchitecture.contains("ARM") && !cpuArchitecture.contains("aarch64"))
        	cpuArchitecture = readCpuInfoField("model name");
        if (!TextUtils.isEmpty(cpuArchitecture)) {
        	// Case-insensitive; keeps only the "ARM" plus one character plus digits
        	// part, such as "ARMv7".
        	Matcher matcher = Pattern.compile("(ARM.\\d+)", Pattern.CASE_INSENSITIVE).matcher(cpuArchitecture);
            if (matcher.find())
            	cpuArchitecture = matcher.group(1);
        } else {
        	cpuArchitecture = "";
        }
        return String.format("(%d)%s", cpuNum == 0L ? 1L : cpuNum, cpuArchitecture);
    }

    
    /**
     * Builds a list of (core directory path, max frequency) pairs from each cpuN directory and
     * returns whatever function.apply gives for it. The function gets null when the cpu directory
     * is missing or has no cpuN entries, and an empty list when every core was skipped.
     */
    private static Object queryCpuData(Function function) {
    	File cpuDir = new File("/sys/devices/system/cpu");
        Object result = null;
		if (!cpuDir.exists()) {
			result = function.apply(null);
        } else {
        	File[] cpuFiles = cpuDir.listFiles(new CpuDirFilter());
            if (cpuFiles != null && cpuFiles.length > 0) {
            	List<Pair> cpuDirFreqList = new ArrayList<Pair>();
                int cpuFilesNum = cpuFiles.length;
                for (int i = 0; i < cpuFilesNum; i++) {
                	File file = cpuFiles[i];
                    String curCpuDirPath = file.getAbsolutePath();
                    Pair cpuDirFreqPair;
                    //sys/devices/system/cpu/cpu0/
                    try {
                        // cpuinfo_max_freq holds kHz as text. A core whose file is missing or not
                        // an integer is skipped without stopping the loop.
                        cpuDirFreqPair = new Pair(curCpuDirPath, Integer.parseInt(FileUtils.readFileByPath(curCpuDirPath + maxFreqSuffix)));
                        cpuDirFreqList.add(cpuDirFreqPair);
                    } catch (Throwable e) {
                        continue;
                    }
                   
                }
                result = function.apply(cpuDirFreqList);
            } else {
				result = function.apply(null);
			}
        }
        
        return result;
    }

    
    /**
     * Returns MHz from queryCpuData's Integer result, read as kHz. When that result is 0, it
     * returns the whole-number BogoMIPS value from cpuinfo instead, or 0 if that value is absent.
     */
    public static long getMaxFreqMhz() {
    	Object data = queryCpuData(new MaxSecondOfPairs());
        long maxCpuFreq = ((Integer) data).intValue();
        long cpuFreqResult;
        
        if (maxCpuFreq == 0L) {
        	String bogoMipsStr = FileUtils.findLine(cpuInfoPath, "BogoMIPS"); 
        	int colonIndex;
        	int bogoMipsInt;
            // "BogoMIPS : 38.40" gives 38, because the float is truncated toward zero.
            if (!TextUtils.isEmpty(bogoMipsStr) && (colonIndex = bogoMipsStr.indexOf(':')) >= 0)
            	bogoMipsInt = (int) Float.parseFloat(bogoMipsStr.substring(colonIndex + 1).trim());
            else
            	bogoMipsInt = 0;
            cpuFreqResult = bogoMipsInt;
        } else {
        	// Converts kHz to MHz by integer division: 1804800 gives 1804.
        	cpuFreqResult = maxCpuFreq / 1000L;
        }

        return cpuFreqResult;
    }

    
    /**
     * On non-x86 devices, joins the cpuinfo Hardware value with a chip name from build.prop or
     * system properties, e.g. "X" and "abc" give "X(abc)"; either one alone is returned bare.
     * Values containing Build.MODEL are dropped. x86 devices use CpuInfo's name instead.
     */
    public static String getHardwareName() {
    	String result = null;
        if (DeviceUtils.isX86Cpu()) {
            result = CpuInfo.getCpuName();
        } else {
        	StringBuilder cpuName = new StringBuilder();
            String cpuHardware = CpuHelper.readCpuInfoField("Hardware");
            if (Build.MODEL != null && cpuHardware.contains(Build.MODEL))
                cpuHardware = null;

            if (cpuHardware != null)
            	cpuName.append(cpuHardware);

            String chipInfo;
            // && binds tighter than ||: a Samsung device with no Hardware field tries ro.chipname
            // first. If that branch is false or its line is empty, ro.board.platform is read, and
            // the last line read stays in chipInfo.
            if ("samsung".equalsIgnoreCase(Build.BRAND) && TextUtils.isEmpty(CpuHelper.readCpuInfoField("Hardware")) && !TextUtils.isEmpty(chipInfo = FileUtils.findLine("/system/build.prop", "ro.chipname")) || !TextUtils.isEmpty(chipInfo = FileUtils.findLine("/system/build.prop", "ro.board.platform")))
            	result = chipInfo;            
            
            if (!TextUtils.isEmpty(result)) {
            	// build.prop lines are key=value: "ro.board.platform=abc" gives "abc", and a line
            	// with no '=' gives null.
            	String[] chipArray = result.split("=");
                if (chipArray.length > 1)
                	result = chipArray[1].trim();
                else
                	result = null;
            }

            // Falls back to SystemPropertyUtils for ro.board.platform, with "" as the default
            // argument.
            if (TextUtils.isEmpty(result))
            	result = SystemPropertyUtils.get("ro.board.platform", "");

            if (Build.MODEL != null && result.contains(Build.MODEL))
            	result = null;

            if (!TextUtils.isEmpty(result)) {
                if (TextUtils.isEmpty(cpuName))
                	cpuName.append(result);
                else
                	cpuName.append("(").append(result).append(")");
            }

            result = cpuName.toString();
        }

        return result;
    }
    
    /**
     * Takes the text after the first colon, up to any second colon, from the cpuinfo line
     * FileUtils finds for fieldName, and trims it: "Hardware : Foo" gives "Foo". When no line is
     * found, it returns "".
     */
    private static String readCpuInfoField(String fieldName) {
        String value;
        String fieldValue = FileUtils.findLine(cpuInfoPath, fieldName);
        if (!TextUtils.isEmpty(fieldValue))
        	value = fieldValue.split(":", -1)[1].trim();
        else
        	value = "";
        
        return value;
    }
    
    /**
     * Accepts only names that are exactly "cpu" plus one digit, cpu0 to cpu9; cpufreq, cpuidle and
     * cpu10 are rejected.
     */
    static final class CpuDirFilter implements FileFilter {

		@Override
		public final boolean accept(File dir) {
			String cpuDirName = dir.getName();

            return Pattern.matches("cpu[0-9]", cpuDirName);
		}
    	
	}
}

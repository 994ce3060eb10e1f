/*
 * Converts each count from 700 to 20000 into a lowercase letter string, roughly base 26, and
 * prints the count with its string.
 */
package brasalor.Trial;

/**
 * Prints letter codes for a range of counts.
 */
public class Test {
    
    public static void main(String[] args) {
        for (int curCount=700;curCount<=20000;curCount++){
            String curCharString = "";
            int step = curCount/26;
            int num = curCount%26;
            char curChar = (char)(num+97);
            curCharString = curChar+curCharString;
            if (step>0){
                // For 703, num 1 gives b, one pass turns step 27 into a with step 1, then stepChar
                // adds a, giving aab.
                while(step>26){
                    num = (step-1)%26;
                    step = (step-1)/26;
                    curChar = (char)(num+97);
                    curCharString = curChar+curCharString;
                }
                char stepChar = (char)(step+96);
                curCharString = stepChar+curCharString;
            }
            System.err.println(curCount+":"+curCharString);
        }
    }
    
}

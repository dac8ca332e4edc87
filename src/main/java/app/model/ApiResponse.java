/*
 * Holds the data payload that the server turns into JSON; each setter returns the same instance,
 * so calls can be chained.
 */
package app.model;

public class ApiResponse {
        private Object data;

        public ApiResponse() {
        }

        public ApiResponse setData(Object data) {
            this.data = data;
            return this;
        }

        public ApiResponse(int ok, String msg,Object data){
            this.data = data;
        }

        public ApiResponse setCode(int ok) {
            return this;
        }


        public ApiResponse setMessage(String msg) {
            return this;
        }
    }
